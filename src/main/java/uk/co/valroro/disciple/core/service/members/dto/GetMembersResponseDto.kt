/*
 * Holds a page of ParticipantDto users, defaulting to an empty list, with pagination metadata.
 */
package uk.co.valroro.disciple.core.service.members.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

class GetMembersResponseDto(
    val users: List<ParticipantDto> = emptyList(),
    val meta: MetaPaginationDto
)
