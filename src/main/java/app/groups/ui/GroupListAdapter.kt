package app.groups.ui

import android.annotation.SuppressLint
import app.list.EndlessListAdapter
import app.paging.ListState
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.stats.NotificationCountData
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry.GroupFooter
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry.GroupItem

/**
 * The view type numbers index into holders: 0 is item_group and GroupItem, 1 is the footer.
 * Reordering holders would mismatch them.
 */
class GroupListAdapter(private val onClick: (GroupListEntry, Int) -> Unit) : EndlessListAdapter<GroupListEntry>(
        customLayouts = listOf(R.layout.item_group to GroupViewHolder::class,
                R.layout.item_group_more_groups to GroupFooterViewHolder::class),
        customItemType = { _, element ->
            when (element) {
                is GroupItem -> 0
                is GroupFooter -> 1
            }
        },
        listener = onClick
) {

    var unreadPostCounts = mapOf<String, Int>()

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder<*>, position: Int) {
        (holder as? GroupViewHolder)?.unreadPostCounts = unreadPostCounts
        super.onBindViewHolder(holder, position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateUnreadPosts(data: NotificationCountData) {
        unreadPostCounts = data.unreadPostsData
        // Every visible row may show a changed count, so all rows are rebound.
        notifyDataSetChanged()
    }

    // While filteredList is Loaded or PartialError the adapter reports 0 items. In every other
    // state it passes through the base count.
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        val state = filteredList
        return if (state is ListState.Loaded || state is ListState.PartialError) {
            0
        } else {
            count
        }
    }
}
