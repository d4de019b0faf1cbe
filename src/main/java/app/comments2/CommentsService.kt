/*
 * Defines the contract between callers and the comment data. Fetch, refresh and paging calls start
 * work and hand back a Disposable. Replying, creating with media, reporting, deleting and liking
 * each return an Observable of Result that carries either a BasicError or the payload. onError and
 * isCommentingEnabled expose further streams alongside loadElements.
 */
package app.comments2

import app.comment2.Comment
import comment.mapper.CommentsV2Response as CommentsPage
import app.comment2.CreateCommentRequest
import app.comment2.CreateCommentResponseV2
import app.identity.Report
import app.upload.UploadProgressListener
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import io.reactivex.disposables.Disposable

/**
 * Fetch calls return Disposable while data arrives through loadElements, so callers observe that stream
 * rather than the fetch result.
 */
interface CommentsService {

  fun loadElements(): Observable<CommentsElementsResponse>

  val isCommentingEnabled: Observable<Boolean>

  fun refreshPostComments(postId: String, forceRefresh: Boolean): Disposable

  fun fetchPostComments(postId: String): Disposable

  fun fetchCommentReplies(commentId: String): Disposable

  fun fetchCommentsFeed(): Disposable

  fun fetchNewerComments(): Disposable

  fun fetchComment(postId: String, commentId: String): Disposable

  /**
   * fetchRepliesPage and fetchNextReplies both take a nextPage cursor, such as
   * NextRepliesLoaderItem.nextPage, to continue a comment's replies.
   */
  fun fetchRepliesPage(commentId: String, nextPage: String): Disposable

  fun fetchNextReplies(commentId: String, nextPage: String): Disposable

  /**
   * The first page of a comment's replies, oldest first.
   */
  fun getNestedReplies(commentId: String): Observable<Result<BasicError, CommentsPage>>

  fun createReply(
      sourceId: String,
      request: CreateCommentRequest,
      parent: Boolean
  ): Observable<Result<BasicError, CreateCommentResponseV2>>

  /**
   * Sends files with the comment request for the asset named by assetType and assetId; parentId
   * and progressListener are both optional and accept null.
   */
  fun createCommentWithMedia(
      assetType: String,
      assetId: String,
      parentId: String?,
      request: CreateCommentRequest,
      files: List<UploadMediaFile>,
      progressListener: UploadProgressListener?
  ): Observable<Result<BasicError, CreateCommentResponseV2>>

  fun clearHighlight(postId: String)

  fun reportComment(
      reason: String,
      commentId: String
  ): Observable<Result<BasicError, Report>>

  fun updateComment(commentData: CommentV2)

  fun deleteComment(commentId: String): Observable<Result<BasicError, String>>

  fun likeComment(
      commentId: String,
      liked: Boolean
  ): Observable<Result<BasicError, Comment>>

  fun onError(): Observable<String>

  fun saveComment(myCommentData: CommentV2)
}
