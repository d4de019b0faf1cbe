/*
 * Groups one page of comments around a highlighted comment, together with cursors and counts for
 * loading earlier and later pages. Equality, hashing and the text form cover every constructor
 * field, including the comment list itself.
 */
package app.comments2

import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto

/**
 * comments defaults to a new empty mutable list for each instance, and the paging fields are var,
 * so a holder can be built with only an id and filled in after construction.
 */
class CommentHighlight(
    val highlighttId: String,
    // it's id of comment for which getReplies= param was added to this api call
    val getRepliesId: String?,
    val timeStamp: DateTime?,
    val comments: MutableList<CommentDto> = mutableListOf(),
    var previousPage: String? = null,
    var previousPageCount: Int = 0,
    var nextPage: String? = null,
    var nextPageCount: Int = 0,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CommentHighlight) return false

    if (highlighttId != other.highlighttId) return false
    if (getRepliesId != other.getRepliesId) return false
    if (timeStamp != other.timeStamp) return false
    if (comments != other.comments) return false
    if (previousPage != other.previousPage) return false
    if (previousPageCount != other.previousPageCount) return false
    if (nextPage != other.nextPage) return false
    if (nextPageCount != other.nextPageCount) return false

    return true
  }

  /**
   * Each field is folded in as result = 31 * result + fieldHash, with 0 for a null id, cursor or
   * timestamp, in the same order equals checks them, so objects that are equal by equals always
   * hash the same.
   */
  override fun hashCode(): Int {
    var result = highlighttId.hashCode()
    result = 31 * result + (getRepliesId?.hashCode() ?: 0)
    result = 31 * result + (timeStamp?.hashCode() ?: 0)
    result = 31 * result + comments.hashCode()
    result = 31 * result + (previousPage?.hashCode() ?: 0)
    result = 31 * result + previousPageCount.hashCode()
    result = 31 * result + (nextPage?.hashCode() ?: 0)
    result = 31 * result + nextPageCount.hashCode()
    return result
  }

  override fun toString(): String {
    return "CommentHighlight(" +
        "highlighttId=$highlighttId, " +
        "getRepliesId=$getRepliesId, " +
        "timeStamp=$timeStamp, " +
        "comments=$comments, " +
        "previousPage=$previousPage, " +
        "previousPageCount=$previousPageCount, " +
        "nextPage=$nextPage, " +
        "nextPageCount=$nextPageCount)"
  }
}
