/*
 * One page of member search hits with pagination and a description of the search.
 */
package uk.co.valroro.disciple.core.service.members.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class SearchMembersResponseDto(
        val results: List<SearchMemberDto> = emptyList(),
        val meta: MetaPaginationDto,
        val searchDescription: String
)
