/*
 * Aggregates one feed post from its parts. equals and hashCode recurse into each part's own equals
 * and hashCode. Two posts are therefore equal only when every nested value matches, including the
 * list order of buttons, links and media.
 */
package app.feed.posts

import app.identity.Identifiable

class WallPost(
  override val id: String,
  val metadata: PostMetadata,
  val paragraph: PostParagraph,
  val author: PostAuthor,
  val buttons: List<PostActionButton>,
  val links: List<PostExternalLink>,
  val imageLink: PostImageLink,
  val media: List<PostMedia>,
  val poll: PostPoll?,
  val isLoading: Boolean
) : Identifiable {
  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is WallPost) {
    false
  } else if (id != other.id) {
    false
  } else if (metadata != other.metadata) {
    false
  } else if (paragraph != other.paragraph) {
    false
  } else if (author != other.author) {
    false
  } else if (buttons != other.buttons) {
    false
  } else if (links != other.links) {
    false
  } else if (imageLink != other.imageLink) {
    false
  } else if (media != other.media) {
    false
  } else if (poll != other.poll) {
    false
  } else isLoading == other.isLoading

  override fun hashCode(): Int {
    var result = id.hashCode() * 31 + metadata.hashCode()
    result = result * 31 + paragraph.hashCode()
    result = result * 31 + author.hashCode()
    result = result * 31 + buttons.hashCode()
    result = result * 31 + links.hashCode()
    result = result * 31 + imageLink.hashCode()
    result = result * 31 + media.hashCode()
    // poll is optional; a null poll adds 0.
    result = result * 31 + (poll?.hashCode() ?: 0)
    return result * 31 + if (isLoading) 1 else 0
  }

  override fun toString(): String = "WallPost(id=$id, metadata=$metadata, paragraph=$paragraph, " +
    "author=$author, buttons=$buttons, links=$links, imageLink=$imageLink, media=$media, poll=$poll, " +
    "isLoading=$isLoading)"
}
