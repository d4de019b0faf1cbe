/*
 * Pairs a list of groups, empty by default, with pagination metadata that may be null.
 */
package uk.co.valroro.disciple.core.service.groups.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class GetGroupsResponseDto(val groups: List<GroupDto> = emptyList(),
                                val meta: MetaPaginationDto?)
