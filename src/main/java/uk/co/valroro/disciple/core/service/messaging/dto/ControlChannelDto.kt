/*
 * Data class for messages on the control channel, each carrying an action, an optional viewer
 * count and optional group and stream ids. The companion's factory methods build one message per
 * action, with the viewer count left null. A single shared Gson instance turns messages into JSON
 * and back. This instance uses a custom adapter for the action type.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * Pubnub CONTROL channel Dto object
 */
data class ControlChannelDto(
        @SerializedName("action") val action: ControlChannelActionDto,
        @SerializedName("viewers_count") val viewers_count: Int?,
        @SerializedName("group_id") val groupId: String? = null,
        @SerializedName("stream_id") val streamId: String? = null) {
    companion object {
        /**
         * Built once when the companion is first used, then shared by serialize and deaserialize.
         */
        private var gson: Gson

        init {
            // The naming policy only renames fields without @SerializedName, so the four annotated
            // constructor fields keep their given JSON names.
            gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(ControlChannelActionDto::class.java, ControlChannelActionDtoSerializer())
                    .create()
        }

        fun beginStream(groupId: String?, streamId: String?) = ControlChannelDto(action = ControlChannelActionDto.BEGIN_STREAM, viewers_count = null, groupId = groupId, streamId = streamId)
        fun streamingStream(groupId: String?, streamId: String?) = ControlChannelDto(action = ControlChannelActionDto.STREAMING, viewers_count = null, groupId = groupId, streamId = streamId)
        fun endStream(groupId: String?, streamId: String?) = ControlChannelDto(action = ControlChannelActionDto.END_STREAM, viewers_count = null, groupId = groupId, streamId = streamId)
        fun finishedStream(groupId: String?, streamId: String?) = ControlChannelDto(action = ControlChannelActionDto.FINISHED_STREAM, viewers_count = null, groupId = groupId, streamId = streamId)
        fun viewersCount(groupId: String?, streamId: String?) = ControlChannelDto(action = ControlChannelActionDto.STREAM_VIEWERS, viewers_count = null, groupId = groupId, streamId = streamId)

        // Note: takes the stream id first, then the group id
        fun preparingStream(streamId: String?, groupId: String?) = ControlChannelDto(action = ControlChannelActionDto.PREPARING_STREAM, viewers_count = null, groupId = groupId, streamId = streamId)

        /**
         * The class has required constructor parameters, so Gson fills fields without calling the
         * constructor; a missing action comes back null despite the non-null type.
         */
        fun deaserialize(json: String) = gson.fromJson(json, ControlChannelDto::class.java)
    }

    fun serialize() = gson.toJson(this)
}
