/*
 * Recycler adapter for a horizontal list of group items. Each holder wraps a new
 * HorizontalGroupItemView built with the parent's context. List handling and the lifecycle come
 * from BaseListAdapter.
 */
package ui.grouplist

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import recycler.BaseListAdapter
import ui.grouplist2.HorizontalGroupItemView
import ui.grouplist2.HorizontalGroupViewModel

class GroupListAdapter(lifecycle: LifecycleOwner) : BaseListAdapter<HorizontalGroupViewModel, HorizontalGroupItemView, HorizontalGroupViewHolder>(lifecycle) {

    override fun createHolder(parent: ViewGroup, viewType: Int): HorizontalGroupViewHolder = HorizontalGroupViewHolder(HorizontalGroupItemView(parent.context))

}
