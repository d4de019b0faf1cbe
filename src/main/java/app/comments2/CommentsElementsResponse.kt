/*
 * Wraps an ordered batch of comment-list rows with cursors and counts for earlier and later pages,
 * the highlighted comment id and the comment whose replies were requested, compared by value
 * across all seven fields.
 */
package app.comments2

/**
 * Only list and fetchRepliesFor are fixed. The cursors, counts and highlightId are var, and every
 * field except list defaults to null or 0, so a response can be built from rows alone and filled
 * in later.
 */
class CommentsElementsResponse(
    val list: List<CommentListItem>,
    var prevPage: String? = null,
    var previousPageCount: Int = 0,
    var nextPage: String? = null,
    var nextPageCount: Int = 0,
    var highlightId: String? = null,
    // it's id of comment for which getReplies= param was added to this api call
    val fetchRepliesFor: String? = null
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CommentsElementsResponse) return false

    if (list != other.list) return false
    if (prevPage != other.prevPage) return false
    if (previousPageCount != other.previousPageCount) return false
    if (nextPage != other.nextPage) return false
    if (nextPageCount != other.nextPageCount) return false
    if (highlightId != other.highlightId) return false
    if (fetchRepliesFor != other.fetchRepliesFor) return false

    return true
  }

  override fun hashCode(): Int {
    var result = list.hashCode()
    result = 31 * result + (prevPage?.hashCode() ?: 0)
    result = 31 * result + previousPageCount.hashCode()
    result = 31 * result + (nextPage?.hashCode() ?: 0)
    result = 31 * result + nextPageCount.hashCode()
    result = 31 * result + (highlightId?.hashCode() ?: 0)
    result = 31 * result + (fetchRepliesFor?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "CommentsElementsResponse(" +
        "list=$list, " +
        "prevPage=$prevPage, " +
        "previousPageCount=$previousPageCount, " +
        "nextPage=$nextPage, " +
        "nextPageCount=$nextPageCount, " +
        "highlightId=$highlightId, " +
        "fetchRepliesFor=$fetchRepliesFor)"
  }
}
