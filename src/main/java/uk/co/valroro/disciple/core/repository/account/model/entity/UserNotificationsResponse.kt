/*
 * Pairs a type string with a UserNotifications payload held in a field named object.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

data class UserNotificationsResponse(
    val type: String,
    val `object`: UserNotifications
)
