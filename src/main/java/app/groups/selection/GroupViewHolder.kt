/*
 * Binds one group row. It shows the name and a plural member-count label, then either the group's
 * avatar or a placeholder. The members row is hidden when there are no members or they are not
 * viewable, and a tick shows when the group's key matches the selected group's key. A tap reports
 * the last bound group with index 0.
 */
package app.groups.selection

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.mediapicker.ResourceFormatter
import ui.widget.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Group

class GroupViewHolder(
    val rootView: View,
    private val onClick: (Group, Int) -> Unit
) : BaseEndlessListViewHolder2<Group, Void>(rootView) {

    private val itemName: TextView by lazy { itemView.findViewById<TextView>(R.id.item_group_name) }
    private val itemImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.item_group_image) }
    private val membersLayout: View by lazy { itemView.findViewById<View>(R.id.members_layout) }
    private val layoutTick: View by lazy { itemView.findViewById<View>(R.id.layout_tick) }
    private val membersLabel: TextView by lazy { itemView.findViewById<TextView>(R.id.members_label) }

    private val resourceFormatter = ResourceFormatter(rootView.context.resources)
    private val placeHolder: View by lazy { itemView.findViewById<View>(R.id.placeholder) }

    private var group: Group? = null
    private var selectedGroup: Group? = null

    init {
        // group is null until the first bind, so a tap before then does nothing. The second
        // argument is always 0.
        rootView.onClick { group?.let { onClick(it, 0) } }
    }

    override fun bindCustomView(element: Group, payload: Void?) {
        group = element
        if (element != null) {
            itemName.text = element.name
            // The plural form is chosen from membersCount, or from 0 if group is null.
            // R.string.members_header is passed as the default.
            membersLabel.text = resourceFormatter.getPluralStringOrDefault(
                R.plurals.members,
                group?.membersCount ?: 0,
                R.string.members_header
            )
            // Holders are reused, so the previous group's image is cleared first; otherwise it
            // could stay visible while the next avatar loads.
            ImageDisplayer.clearImage(itemImage)
            if (group!!.isDefaultGroupImage) {
                itemImage.visibility = View.GONE
                placeHolder.visibility = View.VISIBLE
            } else {
                itemImage.visibility = View.VISIBLE
                placeHolder.visibility = View.GONE
                ImageDisplayer.loadVersionAvatar(
                    group?.image?.versions,
                    itemImage,
                    ImageCropType.ROUNDED_AVATAR,
                    200f,
                    0
                )
            }

            // Visibility and selection are reset on every bind, because a recycled holder keeps
            // its last group's state. Without this, a row that was ticked would stay ticked for a
            // different group.
            membersLayout.visibility = View.VISIBLE
            layoutTick.visibility = View.GONE
            rootView.isSelected = false
            if (group!!.membersCount == 0 || !group!!.membersViewable) {
                membersLayout.visibility = View.GONE
            }

            // Matching is by key, so a different Group instance for the same group still shows as
            // selected.
            if (group!!.key == selectedGroup?.key) {
                layoutTick.visibility = View.VISIBLE
                rootView.isSelected = true
            }
        }
    }

    fun setSelectedGroup(selectedGroup: Group?) {
        this.selectedGroup = selectedGroup
    }

}
