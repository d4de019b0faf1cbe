/*
 * Wraps a single non-null GroupDto under a group property.
 */
package uk.co.valroro.disciple.core.service.groups.dto

data class GroupResponseDto(
    val group: GroupDto
)
