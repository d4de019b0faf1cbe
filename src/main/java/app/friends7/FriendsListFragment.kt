/*
 * Shows one user's following or followers list, chosen by the list type in the arguments, with
 * add-friend and cancel-request buttons for that user. newInstance writes the arguments, onCreate
 * reads them, and onCreateView builds the adapter, wires the buttons and observes the view model's
 * LiveData for the chosen list type only. The view model is taken from the parent fragment or
 * activity rather than created here. Paging, refresh and relationship changes go out through the
 * view model and come back through those observers. The observers end in showFriendsResult or
 * updateRelationship.
 */
package app.friends7

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import app.actionbar.ActionBarSettings
import app.error.ApiError
import app.ext.ViewModelHolder
import app.ext.getAppComponent
import app.mediapicker.DefaultNavigationHandler
import app.paging.ListState
import app.ui.RefreshableListFragment
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.domain.friendsandfollowers.FriendsListType
import ui.widget.onClick

class FriendsListFragment : RefreshableListFragment() {

    /**
     * The profile user whose list is shown; updateRelationship compares it, as a string, with
     * incoming ids to decide between the header buttons and a list row.
     */
    private var userId : Long = 0

    private var currentUserId : Long = 0

    /**
     * Stays null when there are no arguments; every when on it then takes the else branch, so
     * nothing is observed, paged or refreshed.
     */
    private var friendsListType : FriendsListType? = null

    private var username : String = ""

    lateinit var adapter: FriendsAdapter

    lateinit var layoutNoFriend: LinearLayout
    lateinit var progressBar: ProgressBar
    lateinit var addFriendButton: View
    lateinit var cancelRequestButton: View
    lateinit var emptyMessage: TextView

    /**
     * Resolved on first use, so the fragment must be attached by then. A ViewModelHolder parent
     * fragment wins over the activity, and a holder that returns another type throws a
     * RuntimeException.
     */
    private val viewModel by lazy {
        val parentFragment = parentFragment
        val activity = activity
        when {
            parentFragment is ViewModelHolder<*> -> parentFragment.getViewModel()
            activity is ViewModelHolder<*> -> activity.getViewModel()
            else -> throw RuntimeException("Parent activity does not implements VMProvider interface")
        }.let {
            (it as? FriendsListViewModel)
                    ?: throw RuntimeException("Parent activity VMProvider return invalid vm model type")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppComponent().inject(this)
        arguments?.let {
            userId = it.getLong(USER_ID_KEY)
            currentUserId = it.getLong(CURRENT_USER_ID_KEY)
            username = it.getString(USER_NAME, "")
            // The type travels as its ordinal; a missing key reads as 0, the first constant, and
            // an ordinal past the end of values() throws here.
            friendsListType = FriendsListType.values()[it.getInt(LIST_TYPE_KEY)]
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // The base class is expected to inflate getLayoutResId(); the !! throws if it returns
        // null.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        // emptyLayoutResId reads friendsListType, so onCreate must have run for the right empty
        // layout to be picked.
        adapter = FriendsAdapter(this::friendSelected, emptyLayoutResId,
                appRepository.appFeatures().friendsAndMessagingEnabled())
        recyclerView?.adapter = adapter

        layoutNoFriend = view.findViewById(R.id.layout_no_friend)
        progressBar = view.findViewById(R.id.progress_bar)
        addFriendButton = view.findViewById(R.id.add_as_friend)
        cancelRequestButton = view.findViewById(R.id.button_cancel_request)
        emptyMessage = view.findViewById(R.id.tv_emtpy_message)

        // The empty-list text is filled with the username from the arguments, which is "" if none
        // was given.
        emptyMessage.text = resources.getString(R.string.friends_and_followings_empty_message, username)

        // Both buttons hide and the spinner shows until updateRelationship gets a matching id for
        // userId and brings back one of the buttons.
        addFriendButton.onClick {
            addFriendButton.visibility = View.GONE
            cancelRequestButton.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            viewModel.sendFriendRequest(userId)
        }

        cancelRequestButton.onClick {
            addFriendButton.visibility = View.GONE
            cancelRequestButton.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            viewModel.cancelFriendRequest(userId)
        }
        // These three observers are shared by both list types; only the LiveData they are attached
        // to differs.
        val onFriendUpdate = Observer<Friend> { newFriend ->
            this.onFriendUpdate(newFriend)
        }
        val onUserIdUpdate = Observer<Long> { userId ->
            this.onUserIdUpdate(userId)
        }
        val onRequestUpdate = Observer<ApiError> {
            this.onRequestUpdate(it)
        }
        // Any loading signal, true or false, only stops the refresh indicator.
        viewModel.loadingDone.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        // FOLLOWING binds followingsResult and the unfollow and friendRemoved streams, and
        // FOLLOWERS binds friendsResult and the cancel-request and removeFriendResult streams.
        // Posts to the other set are not seen by this fragment.
        when(friendsListType) {
            FriendsListType.FOLLOWING -> {
                viewModel.followingsResult.observe(viewLifecycleOwner) { onFollowingResult(it) }
                viewModel.friendRemoved.observe(viewLifecycleOwner, onFriendUpdate)
                viewModel.unfollowId.observe(viewLifecycleOwner, onUserIdUpdate)
                viewModel.unfollowSuccess.observe(viewLifecycleOwner, onRequestUpdate)
                viewModel.unfollowError.observe(viewLifecycleOwner, onRequestUpdate)
            }
            FriendsListType.FOLLOWERS -> {
                viewModel.friendsResult.observe(viewLifecycleOwner) { onFollowerResult(it) }
                viewModel.removeFriendResult.observe(viewLifecycleOwner, onFriendUpdate)
                viewModel.cancelRequestId.observe(viewLifecycleOwner, onUserIdUpdate)
                viewModel.cancelRequestSuccess.observe(viewLifecycleOwner, onRequestUpdate)
                viewModel.cancelRequestError.observe(viewLifecycleOwner, onRequestUpdate)
            }
            else -> {}
        }
        return view
    }

    override fun loadNextPage() {
        // Stops asking for pages once the adapter reports its loaded state.
        if (adapter.isLoadedState()) return
        when (friendsListType) {
            FriendsListType.FOLLOWING -> viewModel.loadFriends()
            FriendsListType.FOLLOWERS -> viewModel.loadFollowers()
            else -> {}
        }
    }

    private fun showFriendsResult(a: ListState<Friend>) {
        setRefreshing(false)
        // A partial error keeps the items it got and shows them as a full replacement, and it
        // posts loadingDone. For example, PartialError holding 20 friends becomes Replaced with
        // those same 20.
        val alsoLoaded = if (a is ListState.PartialError) {
            viewModel.markLoaded()
            ListState.Replaced( a.items)
        } else a
        adapter.setSourceList(alsoLoaded)
    }

    private fun onFollowingResult(a: ListState<Friend>?) {
        a?.let { showFriendsResult(it) }
    }

    private fun onLoadingChanged(b : Boolean?) {
        setRefreshing(false)
    }

    private fun onFollowerResult(a: ListState<Friend>?) {
        a?.let {
            showFriendsResult(it)
        }
    }

    private fun onFriendUpdate(friend: Friend?) {
        friend?.let {
            updateRelationship(it.id, it.relationship)
        }
    }

    private fun onUserIdUpdate(friendId: Long?) {
        // An event carrying only an id is read as the relationship being dropped, so it becomes
        // NO_RELATION.
        friendId?.let { updateRelationship(it.toString(), Relationship.NO_RELATION) }
    }

    private fun onRequestUpdate(c : ApiError?) {
        // The error's errorId, as a string, is matched against the user ids. When c is null, the
        // string is "null". A match with userId resets the header to the add-friend button.
        updateRelationship(
            c?.errorId.toString(),
            Relationship.NO_RELATION)
    }

    /**
     * For the profile user, NO_RELATION hides the spinner and shows add-friend, and any other
     * relationship hides the spinner and shows cancel. Any other id updates its row in the adapter
     * in place, and ids not in the adapter are ignored. Example: userId 42 with id "42" and
     * NO_RELATION shows add-friend; id "7" with the same relationship updates row 7 instead.
     */
    private fun updateRelationship(id: String, relationship: Relationship) {
        when  {
            userId.toString() == id && relationship == Relationship.NO_RELATION -> {
                progressBar.visibility = View.GONE
                addFriendButton.visibility = View.VISIBLE
                cancelRequestButton.visibility = View.GONE
            }

            userId.toString() == id -> {
                progressBar.visibility = View.GONE
                addFriendButton.visibility = View.GONE
                cancelRequestButton.visibility = View.VISIBLE
            }

            else -> {
                adapter.findItemById(id)?.let {
                    it.relationship = relationship
                    adapter.updateItem(it)
                }
            }
        }
    }


    // 2 cancels the pending request, 3 opens the user's account
    private fun friendSelected(fri: Friend, rel: Int) {
        if (rel == 2) {
            // The Friend id is held as a string, so toLong throws if it is not numeric.
            viewModel.cancelFriendRequest(fri.id.toLong())
        } else if (rel == 3) {
            // The !! throws if no current account is available.
            DefaultNavigationHandler(requireActivity()).openAuthorAccount(fri.id.toLong(),
                accountRepository.getCurrentAccount()!!.id.toLong())
        }
    }

    override fun getLayoutResId() = R.layout.fragment_friends_and_followings_list

    override fun getBottomNavVisibility() = View.GONE

    /**
     * The toolbar title is the username read from the arguments.
     */
    override fun getToolbarConfig() = ActionBarSettings.withTitle(username)

    /**
     * Each list type refreshes only its own list through the view model; with no type, only the
     * base refresh runs.
     */
    override fun onRefresh() {
        super.onRefresh()
        when (friendsListType) {
            FriendsListType.FOLLOWING -> viewModel.refreshFriends()
            FriendsListType.FOLLOWERS -> viewModel.refreshFollowings()
            else -> {}
        }
    }

    companion object {
        val CURRENT_USER_ID_KEY = "CURRENT_USER_ID"
        val USER_ID_KEY = "USER_ID"
        val LIST_TYPE_KEY = "LIST_TYPE"
        val USER_NAME = "USERNAME"

        /**
         * Packs exactly the keys onCreate reads, with the list type stored as its ordinal.
         */
        fun newInstance(userId : Long, currentUserId: Long, userName: String, friendsListType: FriendsListType): FriendsListFragment {
            val friendsListFragment = FriendsListFragment()
            val args = Bundle()
            args.putLong(USER_ID_KEY, userId)
            args.putLong(CURRENT_USER_ID_KEY, currentUserId)
            args.putString(USER_NAME, userName)
            args.putInt(LIST_TYPE_KEY, friendsListType.ordinal)
            friendsListFragment.arguments = args
            return friendsListFragment
        }
    }

    /**
     * Recomputed on each read from friendsListType, giving the generic empty layout when the type
     * is null.
     */
    private val emptyLayoutResId: Int
        get() = when (friendsListType) {
            FriendsListType.FOLLOWING -> R.layout.empty_following_list
            FriendsListType.FOLLOWERS -> R.layout.empty_followers_list
            else -> R.layout.empty_list_generic
        }

}
