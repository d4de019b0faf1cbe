/*
 * Describes a group, its image and membership settings, plus a role and a status.
 */
package uk.co.valroro.disciple.core.service.members.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

/**
 * Only membershipStatus is var, so it can be reassigned after construction; fields without
 * defaults must be passed to every constructor call.
 */
data class GroupDto(
    val name: String? = null,
    val key: String? = null,
    val membershipType: String?,
    val postingPermission: String?,
    val hottestFilterEnabled: Boolean = true,
    val membersCount: Int = 0,
    val userRole: String?,
    val description: String? = "",
    val layout: String?,
    val image: CommonImageVersionsDto? = null,
    var membershipStatus: String?,
    val membersViewable: Boolean = true,
    val onefeed: Boolean = false,
    val imageDefault: Boolean = false
)
