/*
 * Holds the fields of a new comment for Gson serialization. Only externalLinkUrl has a renamed
 * JSON key, and the other fields use their property names, such as gif_ids.
 */
package app.comment2

import com.google.gson.annotations.SerializedName

data class CreateCommentRequest(
        val content: String? = null,
        val subscriberOnly: Boolean = false,
        var images: List<String> = ArrayList(),
        var videos: List<String> = ArrayList(),
        var gif_ids: List<String> = ArrayList(),
        var gif_provider: String? = null,
        var mediaType: String? = null,
        var stickerId: String? = null,
        var mentions: List<Long>? = null,
        @SerializedName("external_link_url") var externalLinkUrl: String? = null
) {
    fun setGifProvider(provider: String?) {
        gif_provider = provider
    }

    /**
     * Replaces the whole list rather than appending to it.
     */
    fun setGifIds(ids: List<String>) {
        gif_ids = ids
    }
}
