/*
 * Pairs a friendship id with one user, held as a RequestUserDto.
 */
package uk.co.valroro.disciple.core.service.friendrequests.dto

data class FriendshipDto(val id: Long, val friend: RequestUserDto)
