/*
 * Pairs a list of friends with a separately supplied total count.
 */
package app.groups

import uk.co.valroro.disciple.core.kernel.model.entity.Friend

data class FriendsWithTotalCount(
    val totalCount: Int,
    val friends: List<Friend>
)
