/*
 * Friend avatar: an id plus image versions, kept in insertion order.
 */
package uk.co.valroro.disciple.core.service.friendsandfollowings.dto

import com.google.gson.internal.LinkedTreeMap

class FriendAvatarDto {
    var id: Long? = null
    val versions: MutableMap<String, FriendsImageVersionDto?>? = LinkedTreeMap()
}
