/*
 * Mutable user summary used by requests and friendships; unset fields stay null and flags default
 * to false.
 */
package uk.co.valroro.disciple.core.service.friendrequests.dto

class RequestUserDto {
    var id: Long? = null
    var displayName: String? = null
    var avatar: RequestUserAvatarDto? = null
    var verified: Boolean = false
    var relationship: String? = null
    var acceptsFriendsRequests: Boolean = false
}
