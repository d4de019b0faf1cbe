/*
 * Carries the id of the user that a friend request is sent to.
 */
package uk.co.valroro.disciple.core.service.friendrequests.dto

data class SendRequestParamsDto(val recipientId: Long)
