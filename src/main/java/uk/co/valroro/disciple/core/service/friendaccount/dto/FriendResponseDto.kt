/*
 * Wraps a single FriendAccountDto as the user field of a response.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

data class FriendResponseDto(
    val user: FriendAccountDto)
