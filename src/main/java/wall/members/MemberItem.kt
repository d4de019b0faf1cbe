/*
 * Models the two row kinds of a members strip: one member with avatar and badge, or a trailing
 * see-all row.
 */
package wall.members

import uk.co.valroro.domain.members.list.MembersFragment

sealed class MemberItem {

    class FriendItem(
        val name: String,
        val url: String?,
        val userId: String,
        val badge: String?,
        val badgeUrl: String?
    ) :
        MemberItem()

    class SeeAllItem(
        val count: Int,
        val id: String?,
        val type: MembersFragment.MembersType
    ) :
        MemberItem()
}
