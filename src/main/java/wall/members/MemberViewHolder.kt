/*
 * Binds one row of the members strip, drawing either a member or a see-all row into the same item
 * layout. Each bind builds a fresh AvatarWidgetViewModel. Its listener forwards avatar taps to the
 * MembersClickListener, as onAvatarClicked for a member and onSeeAllClicked for the see-all row.
 * The name view takes detailColor, which the adapter may replace through setDetailColor before
 * each bind. The avatar widget is bound only when a LifecycleOwner was given at construction.
 */
package wall.members

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageDisplayer
import app.ui.resources.ViewIds
import app.avatar.AvatarWidgetListener
import app.avatar.AvatarWidgetViewModel
import ui.widget.EditTextCursor
import ui.style.contextComponent
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.widgets.avatar.AvatarWidget

class MemberViewHolder(
    private val rootView: View,
    private val lifecycleOwner: LifecycleOwner?,
    private val clickListener: MembersClickListener
) : RecyclerView.ViewHolder(rootView) {

    /**
     * Starts from the theme's wall_detail colour; setDetailColor replaces it, and the new value
     * stays for later binds of this recycled holder.
     */
    private var detailColor: Int = contextComponent(rootView.context).getColor("wall_detail")

    fun getRootView(): View {
        return rootView
    }

    fun setDetailColor(detailColor: Int) {
        this.detailColor = detailColor
    }

    fun getClickListener(): MembersClickListener {
        return clickListener
    }

    fun bind(item: MemberItem) {
        when (item) {
            is MemberItem.FriendItem -> {
                // The listener forwards the whole view model, so the receiver can read the user
                // that is set on it below.
                val avatarWidgetVm = AvatarWidgetViewModel(object : AvatarWidgetListener {
                    override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
                        getClickListener().onAvatarClicked(avatarWidgetVm)
                    }
                })

                avatarWidgetVm.setUser(
                    item.userId,
                    item.url,
                    item.badge,
                    item.badgeUrl,
                    false,
                    ImageDisplayer.AvatarPlaceholder.POST
                )

                // Without a lifecycle owner the widget is not bound, so this view model and its
                // listener are not attached to it.
                lifecycleOwner?.let {
                    getRootView().findViewById<AvatarWidget>(ViewIds.memberAvatar).bind(
                        it,
                        avatarWidgetVm
                    )
                }

                EditTextCursor.applyColor(rootView.findViewById(ViewIds.memberName), detailColor)
                rootView.findViewById<DTextView>(ViewIds.memberName).text = item.name
                // Visibility is set in both branches because a holder recycled from a see-all row
                // would otherwise keep the more icon visible.
                rootView.findViewById<DImageView>(ViewIds.moreIcon).visibility = View.GONE
            }
            is MemberItem.SeeAllItem -> {
                val avatarWidgetVm = AvatarWidgetViewModel(
                    object : AvatarWidgetListener {
                        override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
                            getClickListener().onSeeAllClicked(item.id, item.type)

                        }

                    }
                )

                EditTextCursor.applyColor(rootView.findViewById(ViewIds.memberName), detailColor)
                rootView.findViewById<DImageView>(ViewIds.moreIcon).visibility = View.VISIBLE
                rootView.findViewById<AvatarWidget>(ViewIds.memberAvatar).findViewById<ImageView>(ViewIds.avatarImage).setImageDrawable(
                    contextComponent(rootView.context).getDrawable("avatar_placeholder_post_text_background")
                )
                // Shows the remaining count through the n_more string; for example, a count of 31
                // is passed in as the text 31.
                rootView.findViewById<DTextView>(ViewIds.memberName).text = rootView.context.getString(R.string.n_more, item.count.toString())

                lifecycleOwner?.let {
                    getRootView().findViewById<AvatarWidget>(ViewIds.memberAvatar).bind(
                        it,
                        avatarWidgetVm
                    )
                }
            }
        }
    }
}
