/*
 * Lets the user pick friends as members of a new conversation, with a search box that filters the
 * friend list and a row of removable chips that mirrors the adapter's selection. The
 * FriendsViewModel drives everything: this fragment sends it load, search and create requests, and
 * observes its LiveData for the list, selection changes, errors and the created conversation,
 * which opens the chat. Chips in the members box are the source of truth for the count-based
 * rules: the 50-member cap and whether the activity's next button is enabled. Injection must run
 * in onCreate before the lazy view model is first touched, and views are bound in onViewCreated
 * before any observer fires.
 */
package uk.co.valroro.domain.messages

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import app.actionbar.ActionBarSettings
import app.conversation2.ConversationService
import checks.isActivityUsable
import app.conversation.FriendsViewModel
import app.conversation.NewConversationAdapter
import app.dialog.buildFriendRequestErrorDialog
import app.error.ErrorCode
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.mediapicker.DefaultNavigationHandler
import app.ui.CircularRevealFragment
import app.video3.getErrorDialog
import app.video3.showFragmentError

import friendrequests.FriendRequestManager

import javax.inject.Inject

import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.flowLayout.MaxLinesFlowLayout

import keyboard.KeyboardHeightProvider

class ConversationCreateFragment : CircularRevealFragment() {

    /**
     * Set in onCreateView from the activity content view; onBackPressed relies on it, so it must
     * not be read before the view exists.
     */
    private lateinit var keyboardOpenCloseDetector: KeyboardHeightProvider

    @Inject
    lateinit var conversationsRepository: ConversationService

    @Inject
    lateinit var friendRequestsRepository: FriendRequestManager

    /**
     * Created on first access, which happens after onCreate's injection, so the factory sees both
     * repositories populated; ViewModelProvider reuses an existing instance for this owner, so the
     * factory only runs when none is stored.
     */
    private val viewModel: FriendsViewModel by lazy {
        ViewModelProvider(
            this,
            CreatorViewModelFactory {
                FriendsViewModel(
                    friendRequestsRepository,
                    conversationsRepository,
                )
            }
        ).get(FriendsViewModel::class.java)
    }

    private lateinit var nextButton: View
    private lateinit var searchBox: EditText
    private lateinit var searchIcon: View
    private lateinit var progressBar: View

    /**
     * Built with the fragment instance, so the selection it holds outlives view recreation and is
     * replayed as chips in onViewCreated.
     */
    private val membersAdapter = NewConversationAdapter(::onFriendClicked)

    override fun getToolbarConfig(): ActionBarSettings {
        return ActionBarSettings.createNewMessage()
    }

    override fun getBottomNavVisibility(): Int {
        return View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().appComponent().inject(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fm_new_conversation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val activityRootView = requireActivity().findViewById<View>(android.R.id.content)
        // Starts keyboard tracking on the activity's content root so onBackPressed can tell
        // whether the soft keyboard is showing.
        keyboardOpenCloseDetector = KeyboardHeightProvider(activityRootView)
        keyboardOpenCloseDetector.listenForKeyboard()

        return view
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so friend updates are only observed while the fragment is in the
        // foreground.
        viewModel.clear()
    }

    override fun onResume() {
        super.onResume()
        viewModel.observeFriendsUpdates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The next button belongs to the activity layout, not this fragment's view; the non-null
        // assertion throws if the activity lacks it.
        nextButton = activity?.findViewById<View>(R.id.next_button)!!

        searchBox = view.findViewById(R.id.fm_search_box)
        searchIcon = view.findViewById(R.id.ic_search)
        progressBar = view.findViewById(R.id.progress)

        searchBox.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val query = s.toString()
                val queryLength = query.length
                // Searches start at two characters, e.g. "a" does nothing and "ab" searches with
                // the spinner shown; clearing the box to empty reloads the full friend list.
                if (queryLength >= 2) {
                    setSearching(true)
                    viewModel.searchFriends(query)
                } else if (queryLength == 0) {
                    viewModel.loadFriends()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        recyclerView?.adapter = membersAdapter

        viewModel.openedConversation.observe(viewLifecycleOwner) { conversation ->
            if (conversation != null) {
                val navigationHandler =
                    DefaultNavigationHandler(requireActivity())
                navigationHandler.openChat(conversation.id.toLong())
            }
        }

        // The error value is not inspected; any emission shows the generic fragment error, and
        // only while the activity can still show UI.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            val activity = activity
            if (isActivityUsable(activity)) {
                showFragmentError(this)
            }
        }

        viewModel.friendsList.observe(viewLifecycleOwner) { listState ->
            setSearching(false)
            membersAdapter.setSourceList(listState)
        }

        viewModel.selectedFriend.observe(viewLifecycleOwner) { friend ->
            if (friend == null) return@observe

            membersAdapter.updateItem(friend)
        }

        // A non-NONE error code gets a dialog; when the error is marked ignored, dismissing also
        // navigates to the main activity. With NONE, only a basic error code of 400 produces a
        // toast, and other codes are dropped silently.
        viewModel.searchResults.observe(viewLifecycleOwner) { apiError ->
            if (apiError == null) return@observe
            setSearching(false)

            val errorCode = apiError.errorCode2
            val ignored = apiError.isIgnored

            if (errorCode != ErrorCode.NONE) {

                val safeActivity = activity ?: return@observe

                buildFriendRequestErrorDialog(
                    safeActivity, errorCode
                ) { dialog, which ->
                    if (ignored) {
                        dialog.dismiss()
                        val navigationHandler =
                            DefaultNavigationHandler(safeActivity)
                        navigationHandler.openMainActivity(null, false)
                    } else {
                        dialog.dismiss()
                    }
                }
            } else {
                setSearching(false)
                val basicError = apiError.basicError
                if (basicError.errorCode == 400) {
                    Toast.makeText(
                        activity,
                        getString(R.string.fm_cant_send_friend_request_to_that_user),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        nextButton.setOnClickListener {
            viewModel.createConversation(membersAdapter.getSelectedIds())
        }

        // Sets the initial enabled state before any chips exist, so the button starts disabled.
        updateNextButton()

        viewModel.loadFriends()

        // Clears and rebuilds the chips from the adapter's retained selection, so a recreated view
        // shows the same members as before.
        requireView().findViewById<MaxLinesFlowLayout>(R.id.fm_new_conversation_members_box)
            .removeAllViews()
        for (selectedFriend in membersAdapter.getSelectedFriends()) {
            addMemberChip(selectedFriend)
        }
    }

    override fun onBackPressed(): Boolean {
        // The first back press only closes an open keyboard and is consumed by returning true; the
        // next one falls through to the base handling.
        if (keyboardOpenCloseDetector.isKeyboardOpen()) {
            val keyboard =
                requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.hideSoftInputFromWindow(searchBox.windowToken, 0)
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Swaps the search icon and progress spinner; exactly one of them is visible at a time.
     */
    private fun setSearching(isSearching: Boolean) {
        searchIcon.visibility = if (isSearching) View.GONE else View.VISIBLE
        progressBar.visibility = if (isSearching) View.VISIBLE else View.GONE
    }

    override fun loadNextPage() {
        // Stops paging once the adapter reports it is in its loaded state.
        if (membersAdapter.isLoadedState()) {
            return
        }

        viewModel.loadConversations()
    }

    override fun onRefresh() {}
    private fun onFriendClicked(friend: Friend, position: Int) {
        // A value of 2 adds a chip and 3 removes one; any other value leaves the chips untouched.
        when (position) {
            2 -> addMemberChip(friend)
            3 -> removeMemberChip(friend)
        }
    }

    private fun addMemberChip(friend: Friend) {
        // With 50 chips already shown, a 51st selection is undone in the adapter and an error
        // dialog is shown instead of adding a chip.
        if (requireView().findViewById<MaxLinesFlowLayout>(R.id.fm_new_conversation_members_box).childCount >= 50) {
            membersAdapter.removeFriend(friend)
            getErrorDialog(this)!!.show("You can select a maximum of 50 members")
            return
        }

        val inflater =
            LayoutInflater.from(requireView().findViewById<MaxLinesFlowLayout>(R.id.fm_new_conversation_members_box).context)
        val chip: View = inflater.inflate(
            R.layout.chip_conversation_member,
            requireView().findViewById<ViewGroup>(R.id.fm_new_conversation_members_box),
            false
        )
        // The friend id stored as the tag is what removeMemberChip matches against to find this
        // chip.
        chip.tag = friend.id
        val memberName = chip.findViewById<DTextView>(R.id.chat_member_name)
        memberName.setText(friend.displayName)

        val closeButton = chip.findViewById<DImageView>(R.id.chat_member_delete)
        // The close button clears the selection in the adapter as well as removing the chip,
        // keeping both in step.
        closeButton.setOnClickListener {
            membersAdapter.removeFriend(friend)
            removeMemberChip(friend)
        }

        requireView().findViewById<MaxLinesFlowLayout>(R.id.fm_new_conversation_members_box)
            .addView(chip)

        updateNextButton()
    }

    private fun removeMemberChip(friend: Friend) {
        val childCount =
            requireView().findViewById<MaxLinesFlowLayout>(R.id.fm_new_conversation_members_box).childCount
        // Each child whose tag equals the friend's id is removed; getChildAt returns null for
        // indices with no child, which the null check skips.
        for (i in 0..childCount) {
            val view =
                requireView().findViewById<MaxLinesFlowLayout>(R.id.fm_new_conversation_members_box)
                    .getChildAt(i)
            if (view != null) {
                val friendId = friend.id
                val friendIdTag = view.tag
                if (friendId == friendIdTag) {
                    requireView().findViewById<MaxLinesFlowLayout>(R.id.fm_new_conversation_members_box)
                        .removeView(view)
                }
            }
        }

        updateNextButton()
    }

    /**
     * Enabled only while at least one chip is present, e.g. removing the last chip disables
     * creating the conversation.
     */
    private fun updateNextButton() {
        nextButton.isEnabled =
            requireView().findViewById<MaxLinesFlowLayout>(R.id.fm_new_conversation_members_box).childCount > 0
    }

    override fun onShowAnimationEnd() {
        // Posted so focus and the forced keyboard happen after the reveal animation has finished
        // and the view is laid out.
        searchBox.post {
            searchBox.requestFocus()
            val keyboard =
                requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.showSoftInput(searchBox, InputMethodManager.SHOW_FORCED)
        }
    }

    companion object
}
