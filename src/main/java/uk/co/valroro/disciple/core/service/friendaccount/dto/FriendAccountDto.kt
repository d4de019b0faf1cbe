/*
 * Carries one account's profile data: display name, verification, avatar, activity counts, follow
 * flags, custom values, and an optional friend request and friendship.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

import java.util.ArrayList

import uk.co.valroro.disciple.core.service.friendrequests.dto.FriendRequestDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.FriendshipDto

/**
 * Only id, customUserValues, friendRequest and friendship lack defaults, so every constructor call
 * must pass them, with an explicit null where there is no request or friendship.
 */
data class FriendAccountDto(
    var id: Long,
    var displayName: String? = null,
    var relationship: String? = null,
    var acceptsFriendRequests: Boolean = true,
    var verified: Boolean = false,
    var avatar: AccountAvatarDto? = null,
    val friendsCount: Int = 0,
    val followersCount: Int = 0,
    val followedUsersCount: Int = 0,
    val postsCount: Int = 0,
    var followed: Boolean = false,
    val followable: Boolean = false,
    val customUserValues: ArrayList<CustomValueDto>,
    val friendRequest: FriendRequestDto?,
    val friendship: FriendshipDto?)
