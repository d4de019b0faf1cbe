/*
 * Names a likeable item's type, with its id optional and null by default.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class LikeableDto(
    val likeableType: String,
    val likeableId: Long? = null
)
