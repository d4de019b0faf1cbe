package app.comments2

import app.comment2.Comment
import app.comment2.CreateCommentRequest
import app.comment2.CreateCommentResponseV2
import app.identity.Report
import app.upload.UploadProgressListener
import core.kernel.Result
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import yc.b_2

/**
 * Fetch calls return b_2 while data arrives through loadElements, so callers observe that stream
 * rather than the fetch result.
 */
interface CommentsService {

  fun loadElements(): i_2<CommentsElementsResponse>

  fun isCommentingEnabled(): i_2<Boolean>

  fun refreshPostComments(postId: String, forceRefresh: Boolean): b_2

  fun fetchPostComments(postId: String): b_2

  fun fetchCommentReplies(commentId: String): b_2

  fun fetchCommentsFeed(): b_2

  fun fetchCommentsCount(): b_2

  fun fetchComment(postId: String, commentId: String): b_2

  /**
   * fetchRepliesPage and fetchNextReplies both take a comment id and a page cursor; the cursor is
   * the nextPage value carried by a NextRepliesLoaderItem.
   */
  fun fetchRepliesPage(commentId: String, nextPage: String): b_2

  fun fetchNextReplies(commentId: String, nextPage: String): b_2

  /**
   * Failures come back as a BasicError inside Result rather than as stream errors.
   */
  fun createReply(
      commentId: String,
      createCommentRequest: CreateCommentRequest,
      reply: Boolean
  ): i_2<Result<BasicError, CreateCommentResponseV2>>

  fun createCommentWithMediaForComment(
      assetType: String,
      postId: String,
      commentId: String,
      createCommentRequest: CreateCommentRequest,
      uploadFiles: List<UploadMediaFile>,
      progressListener: UploadProgressListener
  ): i_2<Result<BasicError, CreateCommentResponseV2>>

  fun clearHighlight(postId: String)

  fun reportComment(
      reason: String,
      commentId: String
  ): i_2<Result<BasicError, Report>>

  fun updateComment(commentData: CommentV2)

  fun deleteComment(commentId: String): i_2<Result<BasicError, String>>

  fun likeComment(
      commentId: String,
      liked: Boolean
  ): i_2<Result<BasicError, Comment>>

  /**
   * Separate stream of error messages for operations that return nothing themselves, such as the
   * fetch calls.
   */
  fun onError(): i_2<String>

  fun saveComment(myCommentData: CommentV2)
}
