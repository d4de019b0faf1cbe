/*
 * Builds the request body for creating a post from optional content, a PostRequestOptionsDto and a
 * list of mention ids. The constructor fixes the text, visibility, notification, wall and media
 * type once. Images, videos, Giphy gifs, an external link and a livestream id are attached
 * afterwards through the add and set methods. Each media list stays null until its first item is
 * added.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import com.google.gson.annotations.SerializedName
import java.util.Locale

class CreatePostRequestDto(
    content: String?,
    postRequestOptions: PostRequestOptionsDto,
    mentions: List<Long>
) {

    private val content: String
    private val subscriberOnly: Boolean
    private val exclusive: Boolean?
    private var images: MutableList<String>? = null
    private var videos: MutableList<String>? = null
    private var gif_ids: MutableList<String>? = null
    private var gif_provider: String? = null
    var wall: String
    private val notify: Boolean
    private var mediaType: String? = null
    private var mentions: List<Long>

    /**
     * Gson writes this field under external_link_url instead of its own name.
     */
    @SerializedName(value = "external_link_url")
    private var externalLinkUrl: String? = null

    private var livestream_id: String? = null

    init {
        // Null content is sent as an empty string, so this field is never null.
        this.content = content ?: ""
        subscriberOnly = postRequestOptions.subscriberOnly
        // Exclusive is left null for subscriber-only posts; otherwise it carries sharingDisabled,
        // so subscriberOnly false with sharingDisabled true gives true.
        exclusive = if (postRequestOptions.subscriberOnly) null else postRequestOptions.sharingDisabled
        notify = postRequestOptions.notify
        wall = "artist"
        this.mentions = mentions
        if (postRequestOptions.mediaType != null) {
            // Locale.ROOT keeps the lowercased name the same on every device locale, so a name
            // IMAGE always becomes image.
            mediaType = postRequestOptions.mediaType?.name?.lowercase(Locale.ROOT)
        }
        wall = postRequestOptions.wall
    }

    fun setExternalLinkUrl(externalLinkUrl: String?) {
        this.externalLinkUrl = externalLinkUrl
    }

    /**
     * The list is created on the first call; the result is what add returns.
     */
    fun addImage(imageUrl: String): Boolean {
        if (images == null) {
            images = ArrayList()
        }
        return images!!.add(imageUrl)
    }

    fun addVideo(videoUrl: String): Boolean {
        if (videos == null) {
            videos = ArrayList()
        }
        return videos!!.add(videoUrl)
    }

    /**
     * Every call also sets the provider to giphy.
     */
    fun addGiphyGif(giphyId: String): Boolean {
        gif_provider = "giphy"
        if (gif_ids == null) {
            gif_ids = ArrayList()
        }
        return gif_ids!!.add(giphyId)
    }

    /**
     * Replaces any earlier id; passing null clears it.
     */
    fun addLiveStream(livestream_id: String?) {
        this.livestream_id = livestream_id
    }

    /**
     * Lists every field except livestream_id.
     */
    override fun toString(): String {
        return "CreatePostRequest{" +
                "content='" + content + '\'' +
                ", subscriberOnly=" + subscriberOnly +
                ", exclusive=" + exclusive +
                ", images=" + images +
                ", videos=" + videos +
                ", gif_ids=" + gif_ids +
                ", gif_provider='" + gif_provider + '\'' +
                ", wall='" + wall + '\'' +
                ", notify='" + notify + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", mentions=" + mentions +
                ", externalLinkUrl='" + externalLinkUrl + '\'' +
                '}'
    }
}
