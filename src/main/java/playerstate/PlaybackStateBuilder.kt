/*
 * Builds a PlaybackEvent step by step: each setter stores one value in a private field and returns
 * the builder itself, so calls chain, and build hands all seventeen fields to the event's
 * constructor. The builder stays mutable after build, so one builder can produce several events,
 * and later setters change only the events built after them.
 */
package playerstate

import app.playback.PlaybackEvent

/**
 * Collects the fields of a [PlaybackEvent] one call at a time; a field never set keeps its
 * empty value (false, 0 or "").
 */
class PlaybackStateBuilder {
    private var playing = false
    private var position = 0
    private var duration = 0
    private var trackNumber = 0
    private var name = ""
    private var id = 0
    private var title = ""
    private var trackPlaying = false
    private var albumName = ""
    private var albumId = ""
    private var coverUrl = ""
    private var bufferedPercent = 0
    private var hasNext = false
    private var hasPrevious = false
    private var shuffle = false
    private var repeat = false
    private var singleTrack = false

    /**
     * apply returns this builder, so PlaybackStateBuilder().playing(true).position(30).build()
     * gives an event with those two values and every other field at its empty value.
     */
    fun playing(playing: Boolean) = apply { this.playing = playing }
    fun position(position: Int) = apply { this.position = position }
    fun duration(duration: Int) = apply { this.duration = duration }
    fun trackNumber(trackNumber: Int) = apply { this.trackNumber = trackNumber }
    fun name(name: String) = apply { this.name = name }
    fun id(id: Int) = apply { this.id = id }
    fun title(title: String) = apply { this.title = title }
    fun trackPlaying(trackPlaying: Boolean) = apply { this.trackPlaying = trackPlaying }
    fun albumName(albumName: String) = apply { this.albumName = albumName }
    fun albumId(albumId: String) = apply { this.albumId = albumId }
    fun coverUrl(coverUrl: String) = apply { this.coverUrl = coverUrl }
    fun bufferedPercent(bufferedPercent: Int) = apply { this.bufferedPercent = bufferedPercent }
    fun hasNext(hasNext: Boolean) = apply { this.hasNext = hasNext }
    fun hasPrevious(hasPrevious: Boolean) = apply { this.hasPrevious = hasPrevious }
    fun shuffle(shuffle: Boolean) = apply { this.shuffle = shuffle }
    fun repeat(repeat: Boolean) = apply { this.repeat = repeat }
    fun singleTrack(singleTrack: Boolean) = apply { this.singleTrack = singleTrack }

    /**
     * Arguments go by position and many share a type, so swapping two Int, String or Boolean
     * fields here would still compile; this order must follow the event constructor's parameter
     * order.
     */
    fun build() = PlaybackEvent(playing, position, duration, trackNumber, name, id, title, trackPlaying,
            albumName, albumId, coverUrl, bufferedPercent, hasNext, hasPrevious, shuffle, repeat, singleTrack)
}
