/*
 * Pairs a type string with a UserNewMessageNotification stored under the backquoted name object.
 */
package uk.co.valroro.disciple.core.repository.account.model.entity

data class UserNewMessageNotificationResponse(
    val type: String,
    val `object`: UserNewMessageNotification
)
