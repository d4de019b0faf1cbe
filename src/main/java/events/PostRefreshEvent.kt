package events

import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

/**
 * A post changed on the server; its views reload it.
 */
data class PostRefreshEvent(val post: Post)
