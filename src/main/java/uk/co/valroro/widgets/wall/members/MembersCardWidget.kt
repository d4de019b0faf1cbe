/*
 * Shows a card with a members title, a list of member avatars and a see-all button, filled from
 * MembersData observed on a bound MembersModel. Each data update sets the title, the button
 * visibility, the list items and the see-all click target. Clicks in the list and on see-all go
 * back to the model as OpenMembersData or avatar events. bind registers the observer and hands the
 * lifecycle owner to the adapter, and unsubscribe removes the observer.
 */
package uk.co.valroro.widgets.wall.members

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarWidgetViewModel
import app.scope.ViewModelBinder
import textview.applyTextColor
import ui.widget.onClick
import wall.members.MembersAdapter
import wall.members.MembersClickListener
import wall.members.MembersData
import wall.members.MembersModel
import wall.members.OpenMembersData
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.members.list.MembersFragment
import uk.co.valroro.theme.widget.text.DTextView

class MembersCardWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<MembersModel> {

    /**
     * The listener reads vm when clicked, not when built, so it works even though vm is declared
     * below and set only in bind.
     */
    private var adapter = MembersAdapter(object : MembersClickListener {
        override fun onSeeAllClicked(groupId: String?, type: MembersFragment.MembersType) {
            // The title is read from the view at click time, so it carries whatever setMembers
            // last wrote.
            vm?.onOpenMembers(
                OpenMembersData(
                    id = groupId,
                    title = findViewById<DTextView>(ViewIds.title).text.toString(),
                    type = type
                )
            )
        }

        override fun onAvatarClicked(avatarWidgetVm: AvatarWidgetViewModel) {
            vm?.onAvatarClick(avatarWidgetVm)
        }
    })
    override var vm: MembersModel? = null
    private val membersObserver = Observer<MembersData> { onMembersChanged(it) }

    init {
        LayoutInflater.from(context).inflate(R.layout.wall_widget_members_card, this, true)
        findViewById<RecyclerView>(ViewIds.membersList).adapter = adapter
    }

    private fun onMembersChanged(it: MembersData) {
        setMembers(it)
    }

    fun setMembers(data: MembersData) {
        // formattedMembersCount fills the format arguments of the titleRes string.
        findViewById<DTextView>(ViewIds.title).text =
            context.getString(data.titleRes, data.formattedMembersCount)
        findViewById<DTextView>(ViewIds.seeAll).visibility =
            if (data.seeAllButtonVisible) View.VISIBLE else View.GONE
        adapter.setItems(data.members)

        // The listener is replaced on each update so it carries this update's id and type.
        findViewById<DTextView>(ViewIds.seeAll).onClick {
            vm?.onOpenMembers(
                OpenMembersData(
                    id = data.id,
                    title = findViewById<DTextView>(ViewIds.title).text.toString(),
                    type = data.type
                )
            )
        }
    }

    fun setSeeAllTextColor(color: Int) {
        findViewById<DTextView>(ViewIds.seeAll).applyTextColor(color)
    }

    fun setTitleTextColor(color: Int) {
        findViewById<DTextView>(ViewIds.title).applyTextColor(color)
    }

    fun setUsernameColor(usernameColor: Int) {
        adapter.setUsernameColor(usernameColor)
        // Every row is redrawn so rows already on screen pick up the new colour.
        adapter.notifyDataSetChanged()
    }

    override fun bind(owner: LifecycleOwner, vm: MembersModel) {
        unsubscribe()
        // The owner is set before the full refresh so rebound rows use it.
        adapter.setLifecycleOwner(owner)
        adapter.notifyDataSetChanged()
        this.vm = vm
        this.vm?.getMembersData()?.observe(owner, membersObserver)
    }

    override fun unsubscribe() {
        vm?.getMembersData()?.removeObserver(membersObserver)
        vm = null
    }
}
