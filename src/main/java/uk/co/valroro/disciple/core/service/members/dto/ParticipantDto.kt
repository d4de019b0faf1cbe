/*
 * Describes one user as shown to others: identity, avatar, relationship and follow flags, custom
 * values and activity counts.
 */
package uk.co.valroro.disciple.core.service.members.dto

import uk.co.valroro.disciple.core.kernel.model.value.Badge
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto
import uk.co.valroro.disciple.core.service.friendaccount.dto.CustomValueDto

class ParticipantDto(
        val id: Long,
        val displayName: String = "",
        val avatar: CommonImageVersionsDto?,
        val relationship: String? = null,
        val acceptsFriendRequests: Boolean = true,
        val followed: Boolean = false,
        val followable: Boolean = false,
        val verified: Boolean = true,
        val customUserValues: ArrayList<CustomValueDto>?,
        val friendsCount: Int,
        val followersCount: Int,
        val followedUsersCount: Int,
        val postsCount: Int,
        val badges: List<Badge> = emptyList()
)
