/*
 * Carries one mutable post notification block flag, which defaults to false.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class NotificationBlockResponseDto (
    var postNotificationBlock : Boolean = false
)
