/*
 * Shows the members of a group, event or likes list in a RecyclerView, driven by a
 * MembersViewModel. onCreate reads the arguments made by createArguments, picks the list type and
 * starts loading. onCreateView attaches the adapter and observes the view model's member list,
 * profile-change events and single-member updates. Row clicks come back through the adapter
 * callback as action codes and become view model calls. Pull-to-refresh goes through refreshData.
 */
package uk.co.valroro.domain.members

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.core.shared.events.ProfileEventSender
import app.core.shared.fragment.BaseFragment
import app.core.shared.kernel.data.entity.paging.PagedList
import app.core.shared.kernel.data.repository.friends.FriendRequestsRepository
import app.core.shared.kernel.data.repository.members.MembersRepository
import app.core.shared.theme.colors.ColorTheme
import app.core.shared.tracking.model.ActivityRequest
import app.core.shared.tracking.model.AnalyticsScreen
import app.core.shared.ui.members.MembersViewModel
import app.core.shared.ui.members.adapter.MembersAdapter
import app.core.shared.ui.util.di.ViewModelFactory
import app.core.shared.ui.util.di.componentInjector
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry

class MembersFragment : BaseFragment() {

    enum class ListType {
        GROUP, EVENT, LIKES
    }

    //region static
    companion object {

        private const val ARG_ID = "ARG_ID"
        private const val ARG_NAME = "ARG_NAME"
        private const val ARG_USER_ID = "ARG_USER_ID"
        private const val ARG_TYPE = "ARG_TYPE"
        private const val ARG_CAN_FETCH_REQUESTS = "ARG_CAN_FETCH_REQUESTS"
        private const val ARG_SECTION_TITLE = "ARG_SECTION_TITLE"

        fun createArguments(id: String, name: String?, userId: Long, canFetchRequests: Boolean, type: ListType, sectionTitle: String?): Bundle {
            return Bundle().apply {
                putString(ARG_ID, id)
                putString(ARG_NAME, name)
                putLong(ARG_USER_ID, userId)
                // The type is stored as an ordinal and read back by index in onCreate, so
                // reordering ListType changes how existing arguments are decoded.
                putInt(ARG_TYPE, type.ordinal)
                putBoolean(ARG_CAN_FETCH_REQUESTS, canFetchRequests)
                putString(ARG_SECTION_TITLE,sectionTitle)
            }
        }
    }
    //endregion
    lateinit var membersRepository : MembersRepository
    lateinit var friendsRepository : FriendRequestsRepository

    //region private variables
    private val viewModel: MembersViewModel by lazy {

        // The factory uses the injected repositories, so viewModel must not be touched before
        // componentInjector().inject runs in onCreate.
        ViewModelProviders.of(this, ViewModelFactory {
            MembersViewModel(membersRepository,friendsRepository)
        }).get(MembersViewModel::class.java)
    }

    private val adapter: MembersAdapter by lazy {
        // Whether rows include the add-friend option follows the app feature flag for friends and
        // messaging, read when the adapter is first used.
        MembersAdapter(includeAddFriend = getAppConfig().appFeatures().friendsAndMessagingEnabled()) { member, action ->
            elementClicked(member, action)
        }
    }

    private var canFetchRequests: Boolean = false
    private var sectionTitle: String? = null
    private var targetId: String = ""
    /**
     * Filled from the arguments; getLong gives 0 when the key is absent.
     */
    private var userId: Long? = 0
    private var listType: ListType = ListType.GROUP
    //endregion

    //region overridden methods
    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.forTitle(sectionTitle ?: "Members")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before loadData below, because loadData creates the view model,
        // which needs both repositories.
        componentInjector().inject(this)


        arguments?.let {
            targetId = it.getString(ARG_ID) ?: ""
            // A missing type falls back to index 0, which is GROUP.
            listType = ListType.values()[it.getInt(ARG_TYPE, 0)]
            userId = it.getLong(ARG_USER_ID)
            canFetchRequests = it.getBoolean(ARG_CAN_FETCH_REQUESTS)
            sectionTitle = it.getString(ARG_SECTION_TITLE)
        }

        // Loading starts before the view exists. Results reach the adapter once onCreateView
        // attaches the observers.
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)


        getRecyclerView()!!.adapter = adapter
        getSwipeRefreshLayout()?.setColorSchemeColors(ColorTheme.forFragment(this).colorForKey("post_tint"))

        // Observers are bound to viewLifecycleOwner, so they are removed with the view and added
        // again when it is recreated.
        viewModel.memberList.observe(viewLifecycleOwner, Observer { list ->
            list?.let { submitList(it) }
        })
        viewModel.profileChangedEvent.observe(viewLifecycleOwner, Observer { event ->
            event?.let {
                // getContentIfNotHandled lets each profile change be sent only once, even when the
                // observer is attached again after the view is recreated.
                it.getContentIfNotHandled()?.let { friend ->
                    sendProfileChanged(friend)
                }
            }
        })
        viewModel.updatedMember.observe(viewLifecycleOwner, Observer { member ->
            member?.let { updateMember(it) }
        })

        return view
    }

    /**
     * The grid is split into 8 spans.
     */
    override fun getSpanCount() = 8
    override fun getLayoutResId() = R.layout.fragment_group_info_members

    override fun refreshData() {
        // Groups refresh through a group-specific call that takes the target id. Events and likes
        // use the view model's generic refresh.
        if (listType == ListType.GROUP) {
            viewModel.refreshGroupMembers(targetId)
        } else {
            viewModel.refresh()
        }
    }

    override fun loadData() {
        Log.i("REFRESH_MEMEBERS","TYPE: "+listType.name)
        when (listType) {

            // For groups, canFetchRequests chooses whether pending requests are loaded along with
            // the members.
            ListType.GROUP -> if (canFetchRequests) viewModel.loadGroupMembersWithRequests(targetId) else viewModel.loadGroupMembers(targetId)
            ListType.EVENT -> viewModel.loadEventMembers(targetId)
            ListType.LIKES -> viewModel.loadLikes(targetId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    //region private methods
    private fun submitList(list: PagedList<MemberListEntry>) {
        adapter.setMembers(list)
        // A new list arriving ends any pull-to-refresh spinner.
        getSwipeRefreshLayout()?.isRefreshing = false
    }

    private fun updateMember(member: MemberListEntry) {
        adapter.updateMember(member)
    }

    private fun sendProfileChanged(participant: Friend) {
        val activity = requireActivity()
        // Reports the changed profile by the friend's id, together with the user id from the
        // arguments.
        ProfileEventSender(activity).send(
            ActivityRequest.PROFILE_CHANGED,
            participant.id.toLong(),
            userId
        )
    }

    // Action codes come from MembersAdapter
    private fun elementClicked(element: MemberListEntry, action: Int) {
        // Only codes 0, 1, 2 and 4 are handled; any other code does nothing. Add and remove friend
        // also pass the list's target id.
        when (action) {
            0 -> viewModel.openMemberProfile(element)
            1 -> viewModel.addFriend(targetId, element)
            2 -> viewModel.removeFriend(targetId, element)
            4 -> viewModel.sendMessage(element)
        }
    }
    //endregion
}
