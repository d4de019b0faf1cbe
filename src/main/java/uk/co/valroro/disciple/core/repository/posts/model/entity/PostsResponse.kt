/*
 * Holds a list of posts and a nextPage string that may be null.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class PostsResponse(
    val posts: List<Post>,
    val nextPage: String?
)
