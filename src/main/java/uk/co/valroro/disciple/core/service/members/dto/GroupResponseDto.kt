/*
 * Wraps a single group under a group key, as one response body.
 */
package uk.co.valroro.disciple.core.service.members.dto

data class GroupResponseDto(
        val group: GroupDto
)
