/*
 * Represents one comment with its author, metadata, text paragraph, attached media, links,
 * optional sticker and badges, compared by value across all nine fields. publishedAt reads through
 * to the metadata, and CommentListItem.CommentItem uses it as its sort time.
 */
package app.comments2

import app.feed.posts.PostExternalLink
import app.feed.posts.PostMedia
import app.feed.posts.PostParagraph
import app.identity.Identifiable
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.value.Badge

/**
 * media, links and badges default to empty lists. badges is the only var field, so its list can be
 * swapped after construction, which changes the results of equals and hashCode.
 */
class CommentV2(
    override val id: String,
    val replyToId: String?, // null for non replies
    val commentAuthor: CommentAuthor,
    val commentMetadata: CommentMetadata,
    val paragraph: PostParagraph,
    val media: List<PostMedia> = emptyList(),
    val links: List<PostExternalLink> = emptyList(),
    val stickerData: StickerData2?,
    var badges: List<Badge> = emptyList(),
) : Identifiable {

    // falls back to the current time when the publish date is missing
    val publishedAt get() = commentMetadata.publishedAt ?: DateTime()

    /**
     * Equality compares the publish date as stored in commentMetadata, not the publishedAt getter.
     * Two comments with no date are therefore equal even though their getters may return different
     * instants.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentV2) return false

        if (id != other.id) return false
        if (replyToId != other.replyToId) return false
        if (commentAuthor != other.commentAuthor) return false
        if (commentMetadata != other.commentMetadata) return false
        if (paragraph != other.paragraph) return false
        if (media != other.media) return false
        if (links != other.links) return false
        if (stickerData != other.stickerData) return false
        if (badges != other.badges) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (replyToId?.hashCode() ?: 0)
        result = 31 * result + commentAuthor.hashCode()
        result = 31 * result + commentMetadata.hashCode()
        result = 31 * result + paragraph.hashCode()
        result = 31 * result + media.hashCode()
        result = 31 * result + links.hashCode()
        result = 31 * result + (stickerData?.hashCode() ?: 0)
        result = 31 * result + badges.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommentV2(" +
                "id=$id, " +
                "replyToId=$replyToId, " +
                "commentAuthor=$commentAuthor, " +
                "commentMetadata=$commentMetadata, " +
                "paragraph=$paragraph, " +
                "media=$media, " +
                "links=$links, " +
                "stickerData=$stickerData, " +
                "badges=$badges)"
    }
}
