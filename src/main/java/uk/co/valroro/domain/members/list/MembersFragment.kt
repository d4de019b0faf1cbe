/*
 * Reads the entity id, title and list type from its arguments in onCreate. It then loads the
 * matching list through a view model that is created once and outlives view recreation. Every item
 * emission stops the refresh indicator and replaces the adapter's list. Paging goes to membership
 * requests for REQUESTS and to the friends page for every other type. Row clicks arrive as numeric
 * action codes.
 */
package uk.co.valroro.domain.members.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.actionbar.ActionBarSettings
import app.ext.CreatorViewModelFactory
import app.ext.getAppComponent
import app.groupmembers.MemberListAdapter
import app.groupmembers.MemberListItem
import app.groupmembers.MembersViewModel
import app.inapp.events.InAppEventHub
import app.mediapicker.DefaultNavigationHandler
import app.members.MembersApi
import app.message.MessagePresenter
import app.paging.ListState
import app.ui.RefreshableListFragment
import friendrequests.FriendRequestManager
import uk.co.valroro.dadaf.R
import javax.inject.Inject

/**
 * The members of a group, an event or a post's likes, with a group's pending requests first when
 * the type is REQUESTS. Which list loads is read from the arguments that createArguments writes.
 */
class MembersFragment : RefreshableListFragment() {

    /**
     * createArguments stores the ordinal, so reordering or inserting constants changes which list
     * an existing argument bundle opens; REQUESTS, for example, is stored as 4.
     */
    enum class MembersType {
        GROUP, GROUP_NEW, APP_NEW, ADMINS, REQUESTS, EVENT, LIKES
    }

    @Inject
    lateinit var controller: MembersApi

    @Inject
    lateinit var presenter: FriendRequestManager

    @Inject
    lateinit var feed: InAppEventHub

    private var entityId: String = ""
    private var title: String? = null
    private var type: MembersType = MembersType.GROUP

    /**
     * The factory runs only when no view model exists yet for this fragment. Its first use is in
     * onCreateView, after onCreate has injected the three dependencies.
     */
    private val viewModel: MembersViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            MembersViewModel(controller, presenter, feed)
        }).get(MembersViewModel::class.java)
    }

    private val adapter: MemberListAdapter by lazy {
        // Whether friends and messaging are enabled is read once, when the adapter is first used.
        MemberListAdapter(appRepository.appFeatures().friendsAndMessagingEnabled()) { element, action ->
            elementClicked(element, action)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppComponent().inject(this)
        arguments?.let {
            // A missing id becomes an empty string rather than null.
            entityId = it.getString(ARG_ID) ?: ""
            title = it.getString(ARG_TITLE)
            // A missing type falls back to ordinal 0, which is GROUP; an int at or beyond the
            // enum's size throws an index error.
            type = MembersType.values()[it.getInt(ARG_TYPE, 0)]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        recyclerView?.adapter = adapter

        // This is observed with the view's lifecycle, so a recreated view gets one fresh observer
        // and the old one is dropped.
        viewModel.actions.items.observe(viewLifecycleOwner, Observer { items ->
            setRefreshing(false)
            adapter.sourceList = ListState.Replaced(items)
        })
        MessagePresenter(requireContext(), view).observe(viewLifecycleOwner, viewModel)

        // An existing view model keeps its items across view recreation; only a first view loads.
        if (viewModel.actions.items.value == null) loadData()
        return view
    }

    override fun getLayoutResId() = R.layout.fragment_group_info_members

    override fun getBottomNavVisibility() = View.GONE

    override fun getToolbarConfig(): ActionBarSettings = ActionBarSettings.createBackTitle(title ?: getString(R.string.members_header))

    override fun onRefresh() {
        super.onRefresh()
        // loadData sets refreshing to true again and reloads the list for the current type.
        loadData()
    }

    override fun loadNextPage() {
        // Only REQUESTS pages by the entity id; every other type asks for the next friends page.
        if (type == MembersType.REQUESTS) viewModel.actions.loadNextMembershipRequests(entityId)
        else viewModel.actions.loadNextFriendsPage()
    }

    private fun loadData() {
        setRefreshing(true)
        val actions = viewModel.actions
        // Each type starts exactly one load on the view model, keyed by entityId for every type
        // except APP_NEW.
        when (type) {
            MembersType.GROUP -> actions.refreshGroupMembers(entityId)
            MembersType.GROUP_NEW -> actions.loadGroupMembers(entityId)
            MembersType.APP_NEW -> actions.loadCurrentFriends()
            MembersType.ADMINS -> actions.loadGroupMemberList(entityId)
            MembersType.REQUESTS -> actions.loadGroupRequests(entityId)
            MembersType.EVENT -> actions.loadEventMembers(entityId)
            MembersType.LIKES -> actions.loadPostMembers(entityId)
        }
    }

    // Action codes come from MemberViewHolder and RequestViewHolder: 0 opens the member, 1 accepts
    // and 2 declines a request, 4 cancels an outgoing friend request.
    private fun elementClicked(element: MemberListItem, action: Int) {
        // Codes other than 0, 1, 2 and 4 are ignored.
        when (action) {
            0 -> openMember(element)
            1 -> viewModel.acceptMember(entityId, element)
            2 -> viewModel.declineMember(entityId, element)
            4 -> viewModel.cancelFriendRequest(element)
        }
    }

    private fun openMember(element: MemberListItem) {
        // Only friend and membership-request items carry a user to open; any other item does
        // nothing.
        val userId = when (element) {
            is MemberListItem.FriendItem -> element.friend.id
            is MemberListItem.MembershipRequestItem -> element.membershipRequest.user.id
            else -> return
        }
        DefaultNavigationHandler(requireActivity())
            .openAuthorAccount(userId.toLong(), accountRepository.getCurrentAccount()?.id?.toLong())
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_COUNT = "ARG_COUNT"
        private const val ARG_TYPE = "ARG_TYPE"
        private const val ARG_SESSION_ID = "ARG_SESSION_ID"

        /**
         * count and sessionId are stored as well. The type goes in as its ordinal, and a null
         * title leaves the toolbar on the members header.
         */
        fun createArguments(entityId: String, title: String?, count: Long, type: MembersType, sessionId: String?): Bundle {
            return Bundle().apply {
                putString(ARG_ID, entityId)
                putString(ARG_TITLE, title)
                putLong(ARG_COUNT, count)
                putInt(ARG_TYPE, type.ordinal)
                putString(ARG_SESSION_ID, sessionId)
            }
        }
    }
}
