/*
 * Shows a read-only list of conversation members passed in through the fragment arguments.
 * createArguments packs the friends into a Bundle as a Parcelable array, and onCreateView unpacks
 * them, replaces the adapter's contents with them and attaches the adapter. Tapping a member opens
 * that friend's account screen.
 */
package uk.co.valroro.domain.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.actionbar.ActionBarSettings
import app.conversation.FriendListAdapter
import app.ext.getDiscipleApplication
import app.mediapicker.DefaultNavigationHandler
import app.paging.ListState
import app.ui.RefreshableListFragment

import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

class ConversationMembersFragment : RefreshableListFragment() {
    /**
     * The adapter position passed to the click callback is unused; only the friend matters for
     * navigation.
     */
    private val membersAdapter = FriendListAdapter { friend, adapterPosition ->
        startFriendAccount(
            friend
        )
    }

    override fun getBottomNavVisibility(): Int {
        return View.GONE
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_chat_members
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().appComponent().inject(this)
    }

    override fun getToolbarConfig(): ActionBarSettings {
        return ActionBarSettings.withTitle("Members")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Each element is cast to Friend, so the arguments must have been built by
        // createArguments; a missing key or another element type throws here.
        val arrayMembers = (requireArguments().getParcelableArray(MEMBERS) as Array<*>).map { it as Friend }
        val membersList = arrayMembers.toList()
        // The whole list is set at once as a replacement, so no paging or refresh is needed to
        // show members.
        membersAdapter.setSourceList(ListState.Replaced(membersList))
        recyclerView?.adapter = membersAdapter
        return view
    }

    private fun startFriendAccount(friend: Friend) {
        @Suppress("DEPRECATION")
        val navHandler = DefaultNavigationHandler(requireActivity())
        // Opens the friend's account using the id as a Long and passes their display name along
        // with it.
        navHandler.startFriendAccountActivity(friend.id.toLong(), false, friend.displayName)
    }

    companion object {
        private const val MEMBERS: String = "MEMBERS"
        /**
         * Members travel as a Parcelable array under MEMBERS, which onCreateView reads back and
         * casts element by element to Friend.
         */
        fun createArguments(members: List<Friend>): Bundle {
            val result = Bundle()
            result.putParcelableArray(MEMBERS, members.toTypedArray())
            return result
        }
    }
}
