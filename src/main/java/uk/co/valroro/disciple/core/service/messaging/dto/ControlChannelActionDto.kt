/*
 * Names the control channel actions, pairing each constant with a string form. Gson's
 * @SerializedName maps the JSON name on its own, while serialName serves the hand-written lookup
 * in create and serialize. ControlChannelActionDtoSerializer uses both of these, so each string
 * must match exactly.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import com.google.gson.annotations.SerializedName

enum class ControlChannelActionDto(val serialName: String) {
    @SerializedName("PreparingStream") PREPARING_STREAM("PreparingStream"),
    @SerializedName("BeginStream") BEGIN_STREAM("BeginStream"),
    @SerializedName("FinishedStream") FINISHED_STREAM("FinishedStream"),
    @SerializedName("Streaming") STREAMING("Streaming"),
    @SerializedName("EndStream") END_STREAM("EndStream"),
    @SerializedName("StreamViewers") STREAM_VIEWERS("StreamViewers"),
    @SerializedName("RestartedStream") RESTARTED_STREAM("RestartedStream"),
    INVALID("invalid");

    companion object {
        /**
         * Scans the constants in order and returns null on a miss; matching is case-sensitive, so
         * "beginstream" gives null.
         */
        fun create(serialName: String): ControlChannelActionDto? {
            return ControlChannelActionDto.values().firstOrNull { it.serialName == serialName }
        }
    }

    fun serialize() = serialName
}
