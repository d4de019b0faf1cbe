/*
 * A single user in a friends list, with profile and relationship data.
 */
package uk.co.valroro.disciple.core.service.friendsandfollowings.dto

class FriendDto {
    var displayName: String? = null
    var avatar: FriendAvatarDto? = null
    var id: Long? = null
    var verified = false
    /**
     * The four counts are read-only and start at zero.
     */
    val followedUsersCount = 0
    val followersCount = 0
    var acceptsFriendsRequests = true
    var relationship: String? = null
    val postsCount = 0
    val friendsCount = 0
}
