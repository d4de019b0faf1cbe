/*
 * One page of friends: paging metadata plus the listed users.
 */
package uk.co.valroro.disciple.core.service.friendsandfollowings.dto

class FriendsDto {
    var meta: FriendsMetaDto? = null
    val users = ArrayList<FriendDto?>()
}
