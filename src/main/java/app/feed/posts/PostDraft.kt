/*
 * Gathers media ids delivered through the upload callbacks and combines them with text, options
 * and mentions into a post creation request. Each callback sets one field, so createPostRequest
 * includes only media whose callback has already run.
 */
package app.feed.posts

import app.upload.UploadCallbacks
import uk.co.valroro.disciple.core.service.posts.dto.CreatePostRequestDto
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto

class PostDraft : UploadCallbacks {
    var giphyId: String? = null
    var liveStreamId: String? = null
    /**
     * Grows in callback order and is never cleared here, so a reused draft keeps its earlier
     * images.
     */
    var imageIds = mutableListOf<String>()
    var videoId: String? = null

    override fun onStarted(mediaId: String?) {
        liveStreamId = mediaId
    }

    override fun onSucceeded(id: String) {
        imageIds.add(id)
    }

    override fun onFailed(giphy: String) {
        this.giphyId = giphy
    }

    override fun onCancelled(id: String) {
        this.videoId = id
    }

    fun createPostRequest(content: String, postRequestOptionsDto: PostRequestOptionsDto, mentions: List<Long>, externalLinkUrl:String?): CreatePostRequestDto {
        val request = CreatePostRequestDto(content, postRequestOptionsDto, mentions)
        if (giphyId != null) {
            request.addGiphyGif(giphyId!!)
        }
        // Called even when liveStreamId is null, unlike the giphy, video and link steps.
        request.addLiveStream(liveStreamId)
        imageIds.forEach {
            request.addImage(it)
        }

        if (videoId != null) {
            request.addVideo(videoId!!)
        }
        if(externalLinkUrl != null){
            request.setExternalLinkUrl(externalLinkUrl)
        }
        return request
    }
}
