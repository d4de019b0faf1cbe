/*
 * One poll option; voted and votesCount are mutable for in-place updates.
 */
package app.feed.posts

data class PostQuestion(val id: Long,
                        val content: String,
                        var voted: Boolean,
                        var votesCount: Int) {
}
