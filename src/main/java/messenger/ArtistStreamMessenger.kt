/*
 * Remembers the current stream and group ids between calls and sends each status as a
 * ControlChannelDto on the CONTROL_V2 channel. startSession should come first, since it is the
 * only place groupId is set; later calls reuse the saved ids.
 */
package messenger

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.service.messaging.dto.ChannelDto
import uk.co.valroro.disciple.core.service.messaging.dto.ControlChannelDto

/**
 * Tells the viewers, on the live-stream control channel, what the artist's stream is doing:
 * preparing (standby), begun, ended from standby, or finished after going live.
 */
class ArtistStreamMessenger(private val liveStreamRepository: LiveStreamRepository2) {

    private var streamId: String? = null
    private var groupId: String? = null

    /** Standby: the stream is being prepared for the group. */
    fun startSession(streamId: String?, groupId: String?) {
        this.streamId = streamId
        this.groupId = groupId
        // preparingStream takes the stream id first; the other three messages take the group id
        // first.
        publish(ControlChannelDto.preparingStream(streamId, groupId))
    }

    fun sendStreamStarted(streamId: String?) {
        // A null id keeps the one saved by startSession.
        this.streamId = streamId ?: this.streamId
        publish(ControlChannelDto.beginStream(groupId, this.streamId))
    }

    /** Standby ended without going live. */
    fun endSession() {
        publish(ControlChannelDto.endStream(groupId, streamId))
    }

    /** The live stream finished. */
    fun endStream() {
        publish(ControlChannelDto.finishedStream(groupId, streamId))
    }

    private fun publish(message: ControlChannelDto) {
        liveStreamRepository.publish(ChannelDto.CONTROL_V2, message)
    }
}
