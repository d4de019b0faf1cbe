/*
 * Post update fields, all defaulted; each instance gets its own new mutable mentions list.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

class UpdatePostRequest(
        val content: String? = null,
        val subscriberOnly: Boolean = false,
        val sharingDisabled: Boolean = false,
        val wall: String? = null,
        val mentions: MutableList<Long> = mutableListOf()
)
