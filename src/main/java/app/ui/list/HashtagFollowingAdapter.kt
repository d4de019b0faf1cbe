/*
 * Lists the hashtags the user follows, each with text, post count, thumbnail and an unfollow
 * button. The adapter owns its list and changes it only through `replaceHashtags` and
 * `removeHashtag`. Each of these copies the old list, changes it, then diffs it with
 * `HashtagDiffCallback` and sends the updates to the `RecyclerView`. Confirming the unfollow
 * dialog shows a spinner and calls `unfollowClick`, but the row stays until `removeHashtag` is
 * called with that text.
 */
package app.ui.list

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import app.dialog.showMessageDialog
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.CropImageView
import ui.widget.inflateLayout

class HashtagFollowingAdapter(
        val unfollowClick: (item: HashtagItem) -> Unit,
        val itemClicked: (item: HashtagItem) -> Unit
) : androidx.recyclerview.widget.RecyclerView.Adapter<HashtagFollowingAdapter.ViewHolder>() {

    /**
     * Live backing list for `getItemCount` and binding; it is changed only together with a
     * dispatched diff.
     */
    private val hashtags = mutableListOf<HashtagItem>()


    /**
     * The lint warning is suppressed because the count text is built by joining the count with
     * "posts".
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: HashtagFollowingAdapter.ViewHolder, position: Int) {
        val item = hashtags[position]

        holder.tagView.text = item.text
        holder.countView.text = "${item.count} posts"

        // Recycled rows may still show the spinner from an earlier unfollow, so each bind resets
        // it.
        holder.progressBar.visibility = View.GONE
        holder.removeIcon.visibility = View.VISIBLE

        // Clearing first stops a recycled row from showing the previous thumbnail while the new
        // one loads.
        ImageDisplayer.clearImage(holder.imageView)
        ImageDisplayer.loadAvatar(item.thumbnailUrl, holder.imageView, ImageCropType.PLAIN)

        // Both listeners are set again on every bind, so they capture the item at this position.
        holder.unfollowButton.setOnClickListener {
            showUnfollowDialog(holder, item)
        }

        holder.itemView.setOnClickListener {
            itemClicked(item)
        }
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): HashtagFollowingAdapter.ViewHolder {
        val view = parent.inflateLayout(R.layout.item_hashtag_following_item)
        return ViewHolder(view)
    }

    /**
     * The copy is needed because the diff compares the old list with the changed one. Unknown or
     * null text returns before any dispatch, and only the first match is removed. For example,
     * removing "b" from [a, b, c] sends a single removal at position 1.
     */
    fun removeHashtag(hashtagText: String?) {
        val listBeforeRemove = mutableListOf<HashtagItem>().apply { addAll(hashtags) }
        val item = hashtags.find { it.text == hashtagText } ?: return
        hashtags.remove(item)

        val diffCallback = HashtagDiffCallback(listBeforeRemove, hashtags)
        // Passing true makes `DiffUtil` look for moved items too.
        val diffResult = DiffUtil.calculateDiff(diffCallback, true)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * The old list is copied before clearing, so the diff sees real insertions, removals and
     * changes, not a full reload.
     */
    fun replaceHashtags(data: List<HashtagItem>) {
        val listBeforeRemove = mutableListOf<HashtagItem>().apply { addAll(hashtags) }
        hashtags.clear()
        hashtags.addAll(data)

        val diffCallback = HashtagDiffCallback(listBeforeRemove, hashtags)
        val diffResult = DiffUtil.calculateDiff(diffCallback, true)
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Confirming swaps the remove icon for the spinner on this holder and calls `unfollowClick`;
     * nothing is removed from the list here.
     */
    private fun showUnfollowDialog(viewHolder: HashtagFollowingAdapter.ViewHolder, item: HashtagItem) {
        viewHolder.apply {
            itemView.context.showMessageDialog(
                    message = itemView.context.getString(R.string.hashtag_unfollow_dialog_desc, item.text),
                    actionButtonText = "Unfollow",
                    onActionClick = DialogInterface.OnClickListener { _, _ ->
                removeIcon.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                unfollowClick(item)
            })
        }
    }

    override fun getItemCount() = hashtags.size

    /**
     * Views are looked up once when the holder is created; the three text and image views are
     * fetched by their theme widget types.
     */
    class ViewHolder(val v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        val removeIcon: ImageView = v.findViewById(ViewIds.remove_icon)
        var progressBar: ProgressBar = v.findViewById(ViewIds.bar)
        var unfollowButton: RelativeLayout = v.findViewById(ViewIds.btn_unfollow)
        val tagView: TextView = v.findViewById<DTextView>(ViewIds.hashtag_follwoing_tag)
        val countView: TextView = v.findViewById<DTextView>(ViewIds.hashtag_follwoing_count)
        val imageView: CropImageView = v.findViewById(ViewIds.hashtag_follwoing_image)
    }

}
