/*
 * Compares two hashtag list snapshots for `DiffUtil`: rows match by their text, and contents match
 * by `HashtagItem` equality.
 */
package app.ui.list

import androidx.recyclerview.widget.DiffUtil
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem

class HashtagDiffCallback(
        private val oldList: List<HashtagItem>,
        private val newList: List<HashtagItem>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Matching on text means an entry keeps its identity even when its count or thumbnail
        // changes; `areContentsTheSame` then reports that change.
        return old.text == new.text
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        // Uses `HashtagItem`'s own `equals`, so what counts as changed depends on that class.
        return old == new
    }
}
