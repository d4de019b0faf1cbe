/*
 * Mutable friend profile whose fields start at defaults: id, name, avatar and relationship are
 * null, counts are zero, verified is false, and friend requests are accepted.
 */
package uk.co.valroro.disciple.core.service.conversation.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

class FriendDto {
    var acceptsFriendsRequests: Boolean = true
    var avatar: CommonImageVersionsDto? = null
    var displayName: String? = null
    /**
     * The four count fields have private setters, so code outside the class can read them but not
     * assign them.
     */
    var followedUsersCount: Int = 0
        private set
    var followersCount: Int = 0
        private set
    var friendsCount: Int = 0
        private set
    var id: Long? = null
    var postsCount: Int = 0
        private set
    var relationship: String? = null
    var verified: Boolean = false
}
