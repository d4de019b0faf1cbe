package events

import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

/**
 * The user posted a new post.
 */
data class PostCreatedEvent(val post: Post)
