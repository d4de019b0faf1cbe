/*
 * Binds one entry of the groups list, filling name, avatar and an unread-posts badge for group
 * items and leaving other entry kinds untouched. The badge text comes from unreadPostCounts, keyed
 * by group key, so the caller must set that map before bind to show current counts.
 */
package app.groups.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ui.widget.onClick
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.mediapicker.ResourceFormatter
import app.ui.resources.ViewIds
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry.GroupItem
import uk.co.valroro.view.CropImageView

class GroupViewHolder(val root: View, onClick: (GroupListEntry, Int) -> Unit) : BaseEndlessListViewHolder<GroupListEntry>(root, onClick) {
    var entry: GroupListEntry? = null
        private set

    private var stringFormatter: ResourceFormatter? = null
    /**
     * Group key to unread post count; a key that is missing counts as zero.
     */
    var unreadPostCounts = mapOf<String, Int>()

    init {
        itemView.onClick {
            entry?.let { onClick(it, 0) }
        }
    }

    override fun bind(element: GroupListEntry) {
        super.bind(element)
        stringFormatter = ResourceFormatter(itemView.resources)
        entry = element

        when (element) {
            is GroupItem -> {
                itemView.findViewById<TextView>(ViewIds.item_group_name).text = element.group.name

                // The image view is looked up first so layouts without one can still bind.
                if (itemView.findViewById<CropImageView>(ViewIds.item_group_image) != null) {
                    ImageDisplayer.loadVersionAvatar(imageVersions = element.group.image?.versions,
                            imageView = itemView.findViewById(ViewIds.item_group_image),
                            imageDisplayType = ImageCropType.PLAIN,
                            200f,
                            0)
                }

                // Badge choice: a count of 3 shows the plural posts string for 3, a count of 1
                // shows the new_post string, and 0 clears the text and hides the badge.
                val postCount = unreadPostCounts[element.group.key] ?: 0
                if (postCount > 1) {
                    itemView.findViewById<LinearLayout>(ViewIds.item_group_new_posts).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.item_group_new_posts_text).text = ResourceFormatter(itemView.context.resources).getPluralString(R.plurals.posts, postCount)
                } else if (postCount > 0) {
                    itemView.findViewById<LinearLayout>(ViewIds.item_group_new_posts).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.item_group_new_posts_text).text = ResourceFormatter(itemView.context.resources).getString(R.string.new_post)
                } else {
                    itemView.findViewById<TextView>(ViewIds.item_group_new_posts_text).text = ""
                    // INVISIBLE rather than GONE keeps the badge's space, so rows with and without
                    // a badge keep the same layout.
                    itemView.findViewById<LinearLayout>(ViewIds.item_group_new_posts).visibility = View.INVISIBLE
                }
            }
            else -> Unit
        }
    }
}
