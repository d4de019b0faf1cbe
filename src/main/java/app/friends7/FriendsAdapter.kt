/*
 * Supplies the endless-list adapter with friend rows. The base class gets the empty, loader and
 * item layouts, and each item view becomes a FriendViewHolder sharing the same click callback and
 * fmEnabled flag.
 */
package app.friends7

import android.view.View
import app.list.CustomEndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

class FriendsAdapter(
    val onClick: (Friend, viewType: Int) -> Unit,
    emptyListLayout: Int,
    val fmEnabled: Boolean
) : CustomEndlessListAdapter<Friend, Void>(
    emptyLayout = emptyListLayout,
    loaderLayout = R.layout.shimmer_item_friends_and_followings,
    customLayout = R.layout.item_friends_and_followings
) {
    override fun createCustomViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2<Friend, Void> = FriendViewHolder(view, fmEnabled, onClick)
}
