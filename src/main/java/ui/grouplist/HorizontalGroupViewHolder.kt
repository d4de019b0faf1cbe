/*
 * Recycler holder that binds a HorizontalGroupViewModel to its HorizontalGroupItemView.
 */
package ui.grouplist

import app.base.BaseViewHolder
import ui.grouplist2.HorizontalGroupItemView
import ui.grouplist2.HorizontalGroupViewModel

class HorizontalGroupViewHolder(view: HorizontalGroupItemView) : BaseViewHolder<HorizontalGroupViewModel, HorizontalGroupItemView>(view)
