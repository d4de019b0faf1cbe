/*
 * Holds one user's profile as another user sees it: relationship, avatar, counts and follow flags.
 */
package uk.co.valroro.disciple.core.service.groups.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

/**
 * Only id, displayName and relationship lack defaults; the count fields and followable are val, so
 * changing them needs copy().
 */
data class FriendDto(
        var id: Long,
        var displayName: String,
        var relationship: String,
        var acceptsFriendsRequests: Boolean = true,
        var verified: Boolean = false,
        var avatar: CommonImageVersionsDto? = null,
        val friendsCount: Int = 0,
        val followersCount: Int = 0,
        val followedUsersCount: Int = 0,
        val postsCount: Int = 0,
        var followed: Boolean = false,
        val followable: Boolean = false
)
