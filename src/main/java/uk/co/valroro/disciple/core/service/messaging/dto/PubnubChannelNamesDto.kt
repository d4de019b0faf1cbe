/*
 * Holds messaging channel names, a subscribe key and a prefix. Nothing in this class assigns the
 * channel fields or the key. It exposes the full channel name for a ChannelDto, built as the
 * prefix followed by the stored name.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

class PubnubChannelNamesDto {
    private var channelControl: String? = null
    private var channelControlV2: String? = null

    private var channelChat: String? = null
    private var channelPresence: String? = null
    private var channelLivestream: String? = null
    private var channelChatLimiter: String? = null

    private var subscribeKey: String? = null

    private var prefix: String? = ""

    fun getChannelName(channel: ChannelDto): String? {
        // Resets a null prefix to the empty string, so the prefix adds nothing instead of the text
        // null.
        if (prefix == null) {
            prefix = ""
        }
        return when (channel) {
            // For example, prefix "dev_" and channelControl "control" give "dev_control".
            ChannelDto.CONTROL -> prefix + channelControl
            ChannelDto.CONTROL_V2 -> prefix + channelControlV2
            ChannelDto.PRESENCE -> prefix + channelPresence
            ChannelDto.LIVESTREAM -> prefix + channelLivestream
            else -> null
        }
    }

    fun getSubscribeKey()  = subscribeKey

    fun getPrefix() = prefix

    override fun toString(): String {
        return "channelControl='$channelControl', channelChat='$channelChat', channelPresence='$channelPresence', channelLivestream='$channelLivestream', channelLimiter='$channelChatLimiter', subscribeKey=$subscribeKey, prefix=$prefix"
    }
}
