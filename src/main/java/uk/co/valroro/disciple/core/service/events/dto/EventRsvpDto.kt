/*
 * Summarises RSVPs for one event as friend and user counts plus going friends, which default to an
 * empty list.
 */
package uk.co.valroro.disciple.core.service.events.dto

import java.util.ArrayList

import uk.co.valroro.disciple.core.service.account.dto.AccountDto

data class EventRsvpDto(
        val eventId: String,
        val goingFriendsCount: Int,
        val goingUsersCount: Int,
        val goingFriends: ArrayList<AccountDto> = ArrayList()
)
