/*
 * Binds one group member row with the avatar, using the POST placeholder, and the display name.
 * The approve and add-friend layouts are hidden on every bind. A tap on the row passes the bound
 * Friend to viewClick with ONLY_ONE_CLICK_TYPE, the only click type this holder sends, and taps
 * before the first bind are ignored because boundFriend is still null.
 */
package app.conversation

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageDisplayer
import ui.widget.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

class GroupMemberViewHolder(val rootView: View,val viewClick: (entity : Friend,Int) -> Unit)  :  BaseEndlessListViewHolder2<Friend, Void>(rootView)  {
    private val memberName: TextView by lazy { rootView.findViewById(R.id.group_info_member_name) as TextView }
    private val memberAvatar: ImageView by lazy { rootView.findViewById(R.id.group_info_member_avatar) as ImageView }
    private val approveLayout: RelativeLayout by lazy { rootView.findViewById(R.id.approveLayout) as RelativeLayout }
    private val addFriendLayout: RelativeLayout by lazy { rootView.findViewById(R.id.addFriendLayout) as RelativeLayout }
    var boundFriend: Friend? = null
    init{
        rootView.onClick {
            boundFriend?.run{
                viewClick(this,ONLY_ONE_CLICK_TYPE)
            }
        }
    }

    override fun bindCustomView(element: Friend, source: Void?) {
        boundFriend = element

        ImageDisplayer.loadImage(element.avatar, memberAvatar, element.id.toLong(), 200f, ImageDisplayer.AvatarPlaceholder.POST)
        memberName.text = element.displayName

        // Both layouts are set to GONE on each bind, so this holder never shows them.
        approveLayout.visibility = View.GONE
        addFriendLayout.visibility = View.GONE
    }
    companion object{
        const val ONLY_ONE_CLICK_TYPE = 1
    }
}
