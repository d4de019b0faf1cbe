/*
 * One page of posts plus the token for the next page.
 */
package app.feed.posts

class PostsResponseV2(
  val posts: List<WallPost>,
  val nextPage: String?
) {

  override fun equals(other: Any?): Boolean = if (this === other) {
    true
  } else if (other !is PostsResponseV2) {
    false
  } else if (posts != other.posts) {
    false
  } else nextPage == other.nextPage

  override fun hashCode(): Int = posts.hashCode() * 31 + (nextPage?.hashCode() ?: 0)

  override fun toString(): String = "PostsResponseV2(posts=$posts, nextPage=$nextPage)"
}
