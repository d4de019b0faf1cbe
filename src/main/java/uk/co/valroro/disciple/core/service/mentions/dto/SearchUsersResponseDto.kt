/*
 * Pairs a page of matching users, typed as FriendDto, with a MetaPaginationDto, as one user search
 * response.
 */
package uk.co.valroro.disciple.core.service.mentions.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

data class SearchUsersResponseDto(val users: List<FriendDto>, val meta: MetaPaginationDto)
