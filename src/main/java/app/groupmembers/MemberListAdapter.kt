/*
 * Adapts MemberListItem values to an endless list with a shimmer loader. customItemType sends both
 * header kinds to 0, friends to 1 and membership requests to 2, in the same order as
 * customLayouts, so friends and requests share one layout but get different holders. Clicks go
 * straight to onClick.
 */
package app.groupmembers

import app.list.EndlessListAdapter
import app.list.RootViewHolder
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R

class MemberListAdapter(
    private val friendsAndMembersEnabled: Boolean,
    onClick: (MemberListItem, Int) -> Unit
) : EndlessListAdapter<MemberListItem>(
    loaderLayout = R.layout.shimmer_item_member to RootViewHolder::class,
    customLayouts = listOf(
        R.layout.group_item_member_divider to HeaderViewHolder::class,
        R.layout.group_info_member_item_extended to MemberViewHolder::class,
        R.layout.group_info_member_item_extended to RequestViewHolder::class
    ),
    customItemType = { _, element ->
        when (element) {
            is MemberListItem.MembersHeaderItem, is MemberListItem.RequestHeaderItem -> 0
            is MemberListItem.FriendItem -> 1
            is MemberListItem.MembershipRequestItem -> 2
        }
    },
    listener = onClick
) {

    override fun wrapViewHolder(
        newViewHolder: BaseEndlessListViewHolder<MemberListItem>
    ): BaseEndlessListViewHolder<MemberListItem> {
        // Member holders take the enabled flag as their loaded state before the base wrapping
        // runs; header and request holders pass through unchanged.
        if (newViewHolder is MemberViewHolder) newViewHolder.loaded = friendsAndMembersEnabled
        return super.wrapViewHolder(newViewHolder)
    }

}
