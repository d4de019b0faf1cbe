/*
 * Stores the ids that upload callbacks report and adds the image and video ids to the
 * create-comment payload. The callbacks must fire before toRequestDto, which reads the stored ids
 * when it is called.
 */
package app.comment2

import app.upload.UploadCallbacks
import comment.mapper.CommentMapper
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto

class CommentDraft : UploadCallbacks {

    var giphyId: String? = null
    var stickerId: String? = null
    var videoId: String? = null
    /**
     * Each reported image id is appended in arrival order, and duplicates are kept.
     */
    private var imageIds: MutableList<String> = mutableListOf()

    override fun onStarted(stickerId: String?) {
        this.stickerId = stickerId
    }
    override fun onSucceeded(id: String) {
        imageIds.add(id)
    }

    override fun onFailed(giphy: String) {
        giphyId = giphy
    }

    override fun onCancelled(id: String) {
        videoId = id
    }

    /**
     * Stored ids go after the mapped ones: mapped images ["a"] plus stored ["b"] give ["a","b"]. A
     * null videoId leaves the mapped videos unchanged.
     */
    fun toRequestDto(createCommentRequest: CreateCommentRequest): CreateCommentRequestDto {
        val result = CommentMapper.toCreateRequest(createCommentRequest)
        result.images = result.images + imageIds
        videoId?.let { result.videos = result.videos + it }
        return result
    }

}
