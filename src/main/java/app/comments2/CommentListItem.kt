/*
 * Models the rows of a comment list as a closed set: placeholder rows for earlier pages, later
 * pages and more replies, plus comment rows and a post row, each carrying an id and a sortTime.
 */
package app.comments2

import app.feed.posts.WallPost
import app.identity.Identifiable

sealed class CommentListItem(override val id: String) : Identifiable {

  class PrevLoaderItem constructor(val elementsCount: Int) : CommentListItem("PREV_LOADER") {

    override val sortTime: Long = 1
  }

  class NextLoaderItem constructor(val elementsCount: Int) : CommentListItem("NEXT_LOADER")

  class NextRepliesLoaderItem constructor(
      val elementsCount: Int,

      val nextPage: String,

      val commentId: String
  ) : CommentListItem("NEXT_REPLIES_LOADER")

  /**
   * Defaults to Long.MAX_VALUE for rows that do not override it; PrevLoaderItem uses 1, PostItem
   * starts at 0 and CommentItem uses the comment's publish time.
   */
  open val sortTime: Long = Long.MAX_VALUE

  class CommentItem(
      val comment: CommentV2,
      var prevPage: String? = null,
      var prevPageCount: Int = 0,
      var allRepliesLoaded: Boolean = false,
      var nextPageRepliesCount: Int = 0
  ) : CommentListItem(comment.id) {

    override val sortTime: Long
      get() = comment.publishedAt.millis
  }

  class PostItem(
      val post: WallPost
  ) : CommentListItem(post.id) {

    override var sortTime = 0L

    val likesCount: Int
      get() {
        return post.metadata.likesCount
      }

    /**
     * Subtracts value from the post's stored like count; a negative value raises it.
     */
    fun decrementLikes(value: Int) {
      post.metadata.likesCount = likesCount - value
    }
  }
}
