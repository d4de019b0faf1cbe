/*
 * Shows one user's followers and following lists as two pager tabs, and falls back to the
 * signed-in account when no user id or name is passed. onCreate reads the arguments that
 * newInstance builds. The pager then creates a FriendsListFragment for each position and opens on
 * the requested tab. A FriendsListViewModel scoped to this fragment is exposed through
 * ViewModelHolder, paused and resumed with the fragment and refreshed on every resume. Its
 * connection errors trigger a network check, and its friend-request errors open an error dialog.
 */
package uk.co.valroro.domain.friendsandfollowers

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.actionbar.ActionBarSettings
import app.dialog.buildFriendRequestErrorDialog
import app.error.ApiError
import app.error.ErrorCode
import app.ext.CreatorViewModelFactory
import app.ext.ViewModelHolder
import app.ext.getDiscipleApplication
import app.friends4.FriendsRepository
import app.friends7.FriendsListFragment
import app.friends7.FriendsListViewModel
import app.mediapicker.DefaultNavigationHandler
import app.ui.PagedTabFragment
import friendaccount.FriendAccountSource
import friendrequests.FriendRequestManager
import java.io.IOException
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import app.util.ActivityChecks

class FriendsPagerFragment : PagedTabFragment(), ViewModelHolder<FriendsListViewModel> {
    @Inject lateinit var friendsRepository: FriendAccountSource
    @Inject lateinit var friendsAndFollowingsRepository: FriendsRepository
    @Inject lateinit var friendRequestsRepository: FriendRequestManager
    /**
     * Zero means no user was given; onCreate then replaces it with the current account's id.
     */
    private var userId = 0L
    private var username = ""
    private var tab = FriendsListType.FOLLOWING
    /**
     * Scoped to this fragment. The factory runs once, on first access, and fills userId and
     * username from the current account only if userId is still zero at that point.
     */
    private val friendsListViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            if (userId == 0L) {
                with(accountRepository.getCurrentAccount()!!) {
                    userId = id.toLong()
                    username = displayName
                }
            }
            FriendsListViewModel(
                    friendsAndFollowingsRepository,
                    friendRequestsRepository,
                    userId
            )
        }).get(FriendsListViewModel::class.java)
    }

    companion object {
        const val USER_ID = "USER_ID"
        const val USERNAME = "USERNAME"
        const val TAB = "TAB"

        /**
         * Returns an argument Bundle, not a fragment. A null id or name is left out so that
         * onCreate falls back to the current account, while the tab is always stored.
         */
        fun newInstance(userId: Long?, username: String?, tab: FriendsListType) = Bundle().apply {
            userId?.let {
                putLong(USER_ID, it)
            }
            username?.let {
                putString(USERNAME, it)
            }
            putSerializable(TAB, tab)
        }
    }

    override fun getToolbarConfig(): ActionBarSettings {
        return ActionBarSettings.FACTORY.withTitle(username)
    }

    override fun getIndicatorColorKey(): String {
        return "post_tint"
    }

    override fun getPageTitlesResId(): Int {
        return R.array.friends_and_followings_tabs
    }

    override fun createPageFragment(position: Int): Fragment {
        val account = accountRepository.getCurrentAccount()
        return when (position) {
            // Both tabs receive the viewed user's id and the signed-in account's id. Any position
            // other than 0 or 1 gives null, and the trailing non-null assertion then throws.
            0 -> FriendsListFragment.newInstance(userId, account!!.id.toLong(), username, FriendsListType.FOLLOWERS)
            1 -> FriendsListFragment.newInstance(userId, account!!.id.toLong(), username, FriendsListType.FOLLOWING)
            else -> null
        }!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getDiscipleApplication().appComponent().inject(this)

        // Bundle.getLong yields 0 for a missing key, so an absent id reaches the fallback below.
        userId = arguments?.getLong(USER_ID) ?: 0

        username = arguments?.getString(USERNAME) ?: ""
        (arguments?.getSerializable(TAB) as FriendsListType?)?.let {
            tab = it
        }
        val account = accountRepository.getCurrentAccount()

        // For example, newInstance(null, null, FOLLOWERS) leaves userId 0 and username empty, so
        // both are taken from the signed-in account, which must exist.
        if(userId <= 0) {
            userId = account!!.id.toLong()
        }
        if(username.isEmpty()) {
            username = account!!.displayName
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_friends_and_followings, container, false)
    }

    override fun onPause() {
        super.onPause()
        friendsListViewModel.pause()
    }

    override fun onResume() {
        super.onResume()
        friendsListViewModel.resume()
        // Reloads the lists on every resume, after resume() undoes the pause from onPause.
        friendsListViewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        friendsListViewModel.connectionErrors().observe(viewLifecycleOwner) {
            checkNetworkConnection()
        }
        // Each emitted error must be non-null because of the assertion.
        friendsListViewModel.friendRequestErrors().observe(viewLifecycleOwner) { responseError ->
            showFriendRequestDialog(responseError!!)
        }
        // A limit of 3 keeps both tabs alive, and the tab's ordinal picks the page: FOLLOWERS is 0
        // and FOLLOWING is 1, matching createPageFragment.
        viewPager?.offscreenPageLimit = 3
        viewPager?.currentItem = tab.ordinal
    }

    override fun getViewModel(): FriendsListViewModel {
        return friendsListViewModel
    }

    override fun getBottomNavVisibility() = View.GONE

    private fun checkNetworkConnection() {
        // Reports an IOException to the connectivity error holder only when there is no network. A
        // working connection leaves the error unreported.
        if( !ActivityChecks.hasNetworkConnection(activity) ) {
            appConnectivityError.update(IOException())
        }
    }

    /**
     * No dialog is shown for ErrorCode.NONE. isIgnored decides whether the dialog button also
     * opens the main activity after dismissing, or only dismisses.
     */
    private fun showFriendRequestDialog(responseError: ApiError) {
        val isNavigationAllowed: Boolean = responseError.isIgnored
        val errorType = responseError.errorCode2
        if( errorType != ErrorCode.NONE ) {
            val currentActivity = requireActivity()

            buildFriendRequestErrorDialog(currentActivity,
                    errorType,
                    DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                        if (isNavigationAllowed) {
                            dialog.dismiss()
                            DefaultNavigationHandler(requireActivity()).openMainActivity(null)
                        } else {
                            dialog.dismiss()
                        }
                    }
            )
        }
    }

}
