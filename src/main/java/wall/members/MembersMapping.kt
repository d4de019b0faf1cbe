/*
 * Converts friends with a total count into at most twenty strip rows.
 */
package wall.members

import app.author.BadgeTextUtils
import app.groups.FriendsWithTotalCount
import app.image.ImageDisplayer
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.domain.members.list.MembersFragment

fun FriendsWithTotalCount.toMemberItems(id: String?, type: MembersFragment.MembersType): List<MemberItem> {
    // For example, 30 friends with a total of 50 give 19 rows plus a see-all row counting 31;
    // exactly 19 friends with a total of 19 still add one counting 0.
    val items = friends.map { it.toFriendItem() }
        .take(19)
        .toMutableList<MemberItem>()

    // A full list of 19 gets a trailing item with the count of the remaining members
    if (items.size == 19) {
        items.add(MemberItem.SeeAllItem(totalCount - 19, id, type))
    }

    return items
}

fun Friend.toFriendItem(): MemberItem.FriendItem {
    // Only the first badge is used; with no badges, both badge fields are null.
    val badgeResource = badges.getOrNull(0)
    return MemberItem.FriendItem(
        displayName,
        ImageDisplayer.getBaseUrlForHeight(avatar, 200f),
        id,
        badgeResource?.name,
        if (badgeResource != null) BadgeTextUtils.getBadgeIconUrl(badgeResource) else null
    )
}
