/*
 * Adapter for member search results that shows friend items as member rows and every other item as
 * a header row, using layout ids as view types.
 */
package app.ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.list.CustomEndlessListAdapter
import app.ui.list.ListItem.FriendItem
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

class MemberSearchAdapter(
        private val memberClick: (Friend) -> Unit
) : CustomEndlessListAdapter<ListItem, Void>(headerLayoutRes = R.layout.item_search_header,
        loadingLayoutRes = R.layout.shimmer_item_friends_and_followings,
        itemLayoutRes = R.layout.item_search_member) {

    private val memberLayout = R.layout.item_search_member
    private val headerLayout = R.layout.item_search_header

    override fun getCustomLayout(position: Int): Int {
        // A FriendItem maps to the member layout and anything else to the plain header, so unknown
        // items still render.
        return when (sourceItems[position]) {
            is FriendItem ->
                memberLayout
            else ->
                headerLayout
        }
    }

    override fun createCustomViewHolder(view: View, viewType: Int) = when (viewType) {
        // This must stay in step with getCustomLayout, because the view type it receives is the
        // layout id returned there.
        memberLayout ->
            FriendViewHolder(view, memberClick)
        else ->
            SearchResultViewHolder(view)
    }

    override fun inflateCustomItemLayout2(context: Context, viewType: Int, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(viewType, parent, false)
    }
}
