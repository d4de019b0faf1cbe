/*
 * Shows a scrolling wall of feed items and ties a lazily built GroupViewModel to the screen.
 * onViewCreated sets up the adapter, the pagination and refresh listeners and the snackbar, and
 * subscribes to the view model's LiveData and Rx streams. Those streams drive list updates, the
 * loading spinner, the membership banner, dialogs and navigation. onDestroyView undoes that wiring
 * and removes any queued page load. onResume re-syncs a post tracked by the presenter through
 * PostCache, and the companion builds the argument bundles the fragment reads. The file-private
 * extensions at the end only forward to members under other names.
 */
package uk.co.valroro.domain.wall

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.sentry.Sentry
import javax.inject.Inject
import app.actionbar.ActionBarSettings
import app.group.GroupViewModel
import app.group.WallFactory
import app.group.WallType
import app.factories.FilterStore
import app.links.LinkNavigator
import app.wall.preview.PostOnWallNavigator
import app.account.AccountApi
import app.analytics.InviteTracker
import app.scope.ScopedDisposables
import app.scope.ViewStage
import app.scope.PaginationScrollListener
import app.scope.observeView
import app.scope.subscribeWithDelay
import app.scope.subscribeWithFunction
import app.scope.subscribeWithKFunction
import app.scope.nonNullObserver
import app.scope.booleanObserver
import app.ui.EventSubscriber
import app.ui.BottomNavHolder
import app.dialog.EmailConfirmationFragment
import app.dialog.showMessageDialog
import app.injection3.SubscriptionDialog
import app.mediapicker.DefaultNavigationHandler
import app.subscription3.DialogType
import app.ext.getAppComponent
import app.ext.applyNavigationBarColor
import app.ext.LambdaViewModelFactory
import ui.style.fragmentComponent
import ui.widget.PageCallback
import ui.widget.setGone
import billing.BillingRepositoryFactory
import cache.PostCache
import androidx.core.content.ContextCompat as ContextColors
import feed.FeedAdapter
import feed.FeedItem
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.domain.members.list.MembersFragment
import uk.co.valroro.domain.wall.model.LoadingState
import app.post.model.NewPostData
import uk.co.valroro.theme.widget.button.DFloatingActionButton
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.DiscipleRecyclerView
import uk.co.valroro.widgets.wall.filter.HottestLatestWidget
import wall.members.OpenMembersData
import snackbar.SnackbarHelper
import viewext.applyIcon
import viewext.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Open so subclasses can replace wallType, layoutId, presenter and isTopLevel. It meets
 * ScopedDisposables through scopeMap and EventSubscriber through the eventDisposable getter and
 * setter near the end of the class.
 */
open class WallFragmentV2 : Fragment(), ScopedDisposables, BottomNavHolder, EventSubscriber {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lateinit @Inject fields are filled here, before any later lifecycle step reads them.
        // Reading one earlier throws UninitializedPropertyAccessException, and the viewModel and
        // presenter lazies both depend on these fields.
        getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clearing FLAG_LAYOUT_NO_LIMITS keeps the window's content inside the screen bounds, so
        // the wall lays out below the system bars. onResume clears it again.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // The layout comes from the open layoutId. Whatever layout is returned must hold
        // recycler_view, swipe_container and the membership views, because later lookups use !! on
        // them.
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Teardown mirrors onViewCreated. The view is still reachable during this callback, so the
     * lookups below reach the same widgets that were wired up.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter.cleanup()
        // clear() disposes the filter subscriptions added by openNewMembers but keeps the
        // CompositeDisposable usable for the next view.
        trash.clear()
        snackbarHelper?.unbind(viewModel.messagePipe)
        // Dispatches the VIEW stage through dispatchEvent. That is the stage every
        // subscribeWith... call in onViewCreated was registered under.
        dispatchLifecycleEvent(ViewStage.VIEW)
        // Pairs with presenter.bind(this) in onViewCreated.
        presenter.onViewDetached()
        view?.findViewById<HottestLatestWidget>(R.id.hottest_latest_widget)?.unsubscribe()
        view?.findViewById<DiscipleRecyclerView>(R.id.recycler_view)!!.setListener(null)

        // Removal matches by instance, which is why the listener added in onViewCreated is kept in
        // a field.
        scrollListener?.let {
            view?.findViewById<DiscipleRecyclerView>(R.id.recycler_view)!!.removeOnScrollListener(it)
        }
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!.setOnRefreshListener(null)
        scrollListener = null
        adapter.setMessagePipe(null)
        // Drops a loadNextPage call that was posted but has not run yet, so it cannot fire after
        // the view is gone.
        refreshRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // trackScreenHidden forwards to EventSubscriber.dispose(), and trackScreenShown in
        // onResume forwards to subscribe().
        trackScreenHidden()
    }

    override fun onResume() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onResume()
        // bottomNavVisibility comes from BottomNavHolder.
        updateBottomNavVisibility()
        trackScreenShown()
        viewModel.digestEmailCardSubViewModel.checkDigestStatus()

        // When the presenter recorded a post id, the cached copy from postsV2Cache replaces that
        // post in place. Without a cached copy the post is reloaded by id. Clearing the id
        // afterwards means each recorded id is handled once.
        presenter.currentId?.let { id ->
            postsV2Cache.getPost(presenter.currentId)?.let {
                viewModel.postsSubViewModel.updatePost(id, it)
            } ?: kotlin.run {
                viewModel.postsSubViewModel.reloadPost(id)
            }
            presenter.currentId = null
        }

        val currentId = presenter.currentId
        val post = postsV2Cache.getPost(presenter.currentId)
        if (currentId != null && post != null) {
            viewModel.postsSubViewModel.updatePost(currentId, post)
        }
    }

    /**
     * Setup order matters: the adapter and scroll listener must exist before the observers that
     * call updateList and loadingStateChange. viewModel.startLoading runs only after every
     * observer and subscription is in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept in a field for openNewMembers. Other navigation methods build a fresh handler per
        // call.
        navigationHandler = DefaultNavigationHandler(requireActivity())

        adapter = FeedAdapter(inviteTracker)
        val layoutManager = LinearLayoutManager(view.context)
        view.findViewById<DiscipleRecyclerView>(R.id.recycler_view)?.setLayoutManager(layoutManager)
        view.findViewById<DiscipleRecyclerView>(R.id.recycler_view)?.adapter = adapter
        /*
            Synchronise activity with VM
        */
        viewModel.setActivity(requireActivity())

        // Held in a field so onDestroyView can remove it from the handler if it is still queued.
        refreshRunnable = Runnable { viewModel.postsSubViewModel.loadNextPage() }

        this.scrollListener = object : PaginationScrollListener(layoutManager) {
            // The page load is posted to the main-thread handler rather than called directly, so
            // it runs after the current scroll callback returns.
            override fun loadNextPage() {
                refreshRunnable?.let { handler.post(it) }
            }

            override fun onVisibleRangeChanged(firstVisible: Int, lastVisible: Int) {
                adapter.updateVisibleRange(firstVisible, lastVisible)
            }

            override fun onApproachingEnd(itemsUntilEnd: Int) {

            }
        }
        view.findViewById<DiscipleRecyclerView>(R.id.recycler_view)?.addOnScrollListener(scrollListener!!)
        view.findViewById<DiscipleRecyclerView>(R.id.recycler_view)?.setListener(createWallListener())
        val messagePipe = viewModel.messagePipe
        // The adapter shares the view model's message pipe. onDestroyView sets it back to null.
        adapter.setMessagePipe(messagePipe)

        snackbarHelper =
            SnackbarHelper(requireContext(), view.findViewById(R.id.content), activity?.findViewById(R.id.error_snackbar))
        // Bound with this fragment and unbound from the same pipe in onDestroyView.
        snackbarHelper!!.bind(this, messagePipe)

        observeView(viewModel.digestEmailCardSubViewModel.modalResult, Observer { event ->
            event.getContentIfNotHandled()?.let {
                showEmailOptInDialog()
            }
        })

        // Each feed emission replaces the adapter's items through updateList. Loading state drives
        // the spinner and touch interception, membership shows the post button, and openness shows
        // the sort filter.
        observeView(viewModel.feedItems, nonNullObserver(::updateList))
        observeView(viewModel.postsSubViewModel.loadingState, nonNullObserver(::loadingStateChange))
        observeView(viewModel.memberLiveData, booleanObserver(::showCreatePost, false))
        observeView(viewModel.isOpenLiveData, booleanObserver(::showFilters, false))

        observeView(viewModel.actionbarSubViewModel.settings, Observer {
            it?.let { applyActionBarSettings(it) }
        })

        // The membership request count decides whether the banner shows, in
        // groupMemebershipHandle.
        observeView(viewModel.membershipRequests, nonNullObserver(::groupMemebershipHandle))

        // presenter is lazy, so this first read builds the LinkNavigator from viewModel, resources
        // and the injected fields.
        presenter.bind(this)

        // A null NewPostData is ignored inside showPostOnWallMenu.
        viewModel.feedState.observe(viewLifecycleOwner, Observer {
            showPostOnWallMenu(it)
        })

        // Every Rx stream below is tied to ViewStage.VIEW and gets the message pipe.
        // immersiveWallEvents carry a group key that opens the immersive wall.
        subscribeWithKFunction(
            ViewStage.VIEW,
            viewModel.groupsCardSubViewModel.immersiveWallEvents,
            ::openImmersiveWall,
            messagePipe = messagePipe
        )
        // newPostEvents maps to searchOpenSubject, and its handler, openNewPostScreen, opens
        // search.
        subscribeWithFunction(
            ViewStage.VIEW,
            viewModel.groupsCardSubViewModel.newPostEvents,
            { openNewPostScreen() },
            messagePipe = messagePipe
        )
        // Each event is a pair of group and keepCurrentScreen flag, passed to openGroup.
        subscribeWithFunction(
            ViewStage.VIEW,
            viewModel.openGroupEvents,
            { openGroup(it.first, it.second) },
            messagePipe = messagePipe
        )
        subscribeWithKFunction(
            ViewStage.VIEW,
            viewModel.membershipRequestEvents,
            ::openMembershipRequest,
            messagePipe = messagePipe
        )
        subscribeWithFunction(
            ViewStage.VIEW,
            viewModel.inviteCardSubViewModel.inviteEvents,
            { shareInvite() },
            messagePipe = messagePipe
        )
        subscribeWithKFunction(
            ViewStage.VIEW,
            viewModel.membersCardSubViewModel.openMembersEvents,
            ::openNewMembers,
            messagePipe = messagePipe
        )
        viewModel.subscriptionState.observe(viewLifecycleOwner, Observer {
            handleDialogEvent(it)
        })

        // Positions from pageSubject reach scrollToPosition through subscribeWithDelay, with a
        // delay argument of 500.
        subscribeWithDelay(
            ViewStage.VIEW,
            viewModel.pageSubject,
            ::scrollToPosition,
            500,
            messagePipe = messagePipe
        )

        // The widget binds to sortFilter for the view's lifetime and is unsubscribed in
        // onDestroyView.
        view.findViewById<HottestLatestWidget>(R.id.hottest_latest_widget)?.bind(viewLifecycleOwner, viewModel.sortFilter)

        viewModel.startLoading()

        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.progressCircleDiameter
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
            ?.setColorSchemeColors(fragmentComponent().getColor("post_text"))
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
            ?.setProgressBackgroundColorSchemeColor(fragmentComponent().getColor("post_background"))
        // Pull-to-refresh reloads through viewModel.refresh. The listener is cleared in
        // onDestroyView.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.setOnRefreshListener { viewModel.refresh() }

        // The button lives in the activity layout, so it can be null. Its position later gives the
        // reveal origin in showPostOnWallMenu.
        newPostButton = activity?.findViewById<DFloatingActionButton>(R.id.newpost_fab)
        newPostButton?.let {
            it.applyIcon(
                ContextColors.getDrawable(
                    requireActivity(),
                    R.drawable.ref_artist_new_post_button_icon
                )
            )
            it.clicks { viewModel.onPostsRequested() }
        }

        // Also an activity view. Clicking it calls publishGroupAccess on the view model.
        activity?.findViewById<ImageView>(R.id.info_indicator)?.clicks { viewModel.publishGroupAccess() }
    }

    fun createWallListener(): PageCallback {
        return object : PageCallback {
            override fun onPageChanged(newPageIndex: Int) {
                // Only indices inside the adapter's current list are tracked. With 5 items, index
                // 4 is tracked, while 5 and -1 are ignored.
                if (adapter.getItemList().size > newPageIndex && newPageIndex >= 0) {
                    viewModel.trackFeedView(newPageIndex)
                }
            }

            override fun onReset() {}
        }
    }

    private fun groupMemebershipHandle(response: GroupMembershipRequestsResponse) {
        // A total of 3 shows the banner with 3 in its message. A total of 0 or less hides it.
        if (response.getMeta().getTotalCount() > 0) {
            showMembershipRequestBanner(response.getMeta().getTotalCount())
        } else {
            hideMembershipBanner()
        }
    }

    private fun hideMembershipBanner() {
        // !! throws if the view is gone or the layout lacks membership_requests_layout.
        view?.findViewById<RelativeLayout>(R.id.membership_requests_layout)!!.visibility = View.GONE
    }

    open fun isTopLevel(): Boolean {
        // False when there are no arguments or the key is absent. Bundles from createFriendArgs
        // and createAccountArgs set it to true.
        return arguments?.getBoolean("ARG_IS_TOP_LEVEL") ?: false
    }

    private fun loadingStateChange(state: LoadingState) {
        // Three cases: LOADING shows the spinner and intercepts touches; any other state except
        // NONE intercepts without a spinner; NONE does neither.
        val isLoading = state == LoadingState.LOADING
        val interceptTouches = state != LoadingState.NONE
        view?.findViewById<DiscipleRecyclerView>(R.id.recycler_view)!!.setInterceptTouchEvent(interceptTouches)
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!.isRefreshing = isLoading
    }

    private fun openGroup(group: Group, keepCurrentScreen: Boolean) {
        // The current destination is left alone when `keepCurrentScreen` is true. Otherwise the
        // nav controller is acted on first, and then the group's info screen is opened.
        if (!keepCurrentScreen) {
            findNavController().popBackStack()
        }
        activity?.let {
            // The same keepCurrentScreen flag is forwarded to openGroupInfo.
            DefaultNavigationHandler(it).openGroup(group, keepCurrentScreen)
        }
    }

    private fun openImmersiveWall(groupKey: String) {
        DefaultNavigationHandler(requireActivity()).openImmersiveWall(groupKey)
    }

    private fun openNewPostScreen() {
        // Opens the search screen through openSearch, which is where newPostEvents lead.
        DefaultNavigationHandler(requireActivity()).openSearch()
    }

    private var snackbarHelper: SnackbarHelper? = null
    private var newPostButton: FloatingActionButton? = null

    /**
     * Both buttons mark the prompt as seen. Opt-in also turns email updates on and posts a
     * confirmation through the message pipe, while the cancel button passes no emailUpdatesEnabled
     * value.
     */
    fun showEmailOptInDialog() {
        showMessageDialog(
            requireActivity(),
            getString(R.string.email_stay_in_touch),
            getString(R.string.email_stay_in_touch_text),
            getString(R.string.opt_in),
            getString(R.string.not_now_text),
            { _, _ ->
                viewModel.digestEmailCardSubViewModel.updateSettings(promptSeen = true, emailUpdatesEnabled = true)
                viewModel.messagePipe.showMessage(requireActivity().getString(R.string.email_updates_enabled))
            },
            { _, _ -> viewModel.digestEmailCardSubViewModel.updateSettings(promptSeen = true) }
        )
    }

    /**
     * Holds the filter subscriptions started in openNewMembers until onDestroyView clears them.
     */
    val trash = CompositeDisposable()

    private fun openNewMembers(openMembersData: OpenMembersData) {
        // Nothing happens while detached.
        if (activity == null) return
        when (openMembersData.type) {
            MembersFragment.MembersType.GROUP_NEW -> {
                // A GROUP_NEW request with a null id does nothing. Otherwise the filter is set
                // first, and the directory opens only once that completes; an error is reported to
                // Sentry and the directory stays closed.
                openMembersData.id?.let { id ->
                    filtersDataSource.setGroupMembersFilter(id)
                        .subscribe(
                            { navigationHandler.openMembersDirectory() },
                            { Sentry.captureException(it) }
                        ).also(trash::add)
                }
            }

            MembersFragment.MembersType.APP_NEW -> {
                filtersDataSource.setAppMembersFilter().subscribe(
                    { navigationHandler.openMembersDirectory() },
                    { Sentry.captureException(it) }
                ).also(trash::add)
            }

            else -> {
                // Other member types open the directory with the filter unchanged.
                navigationHandler.openMembersDirectory()
            }
        }
    }

    /**
     * Jumps to the top, reloads and shows the app bar in full. showPostOnWallMenu reuses it after
     * a post when sorting by RECENT.
     */
    override fun onEvent() {
        view?.findViewById<DiscipleRecyclerView>(R.id.recycler_view)?.layoutManager?.scrollToPosition(0)
        viewModel.refresh()
        expandAppBar()
    }

    fun expandAppBar() {
        // In AppBarLayout.setExpanded(expanded, animate), the false second argument expands
        // without animation.
        activity?.findViewById<AppBarLayout>(R.id.appbar)?.setExpanded(true, false)
    }

    /**
     * Passed to the wall factory when the view model is first built, so a subclass override must
     * not depend on view state.
     */
    open val wallType: WallType = WallType.FEED

    val viewModel: GroupViewModel by lazy {
        // Scoped to this fragment through ViewModelProvider, so the instance outlives view
        // recreation. The factory lambda runs only when no stored instance exists.
        ViewModelProvider(this, LambdaViewModelFactory { wallVmFactory.create(arguments, wallType) }
        )[GroupViewModel::class.java]
    }

    fun showPostOnWallMenu(data: NewPostData?) {
        data ?: return
        // The reveal origin is the button's centre. For x=900, width=160, y=1700, height=160 it is
        // (980, 1780). Without a button it is (0, 0).
        val (x, y) = newPostButton?.let {
            (it.x + (it.width / 2)) to (it.y + (it.height / 2))
        } ?: (0 to 0)

        postOnWallNavigation.openPostOnWall(
            this,
            PostOnWallNavigator.PostData(
                groupKey = data.groupKey,
                oneFeed = data.oneFeed,
                revealX = x.toInt(),
                revealY = y.toInt()
            )
        ) {
            // After posting, HOTTEST only reloads, RECENT also scrolls to the top and expands the
            // app bar through onEvent, and other sort types do nothing.
            when (viewModel.sortType) {
                SortType.HOTTEST -> viewModel.refresh()
                SortType.RECENT -> onEvent()
                else -> {}
            }
        }
    }

    fun handleDialogEvent(it: DialogType?) {
        when (it) {
            DialogType.SUBSCRIPTION_DIALOG -> {
                // Reading billingManager here builds it on first use.
                SubscriptionDialog.LAUNCHER.show(requireActivity(), billingManager)
            }
            DialogType.CONFIRM_EMAIL_DIALOG -> {
                // The email may be null when there is no current account.
                EmailConfirmationFragment.showEmailConfirmation(
                    accountRepository.currentAccount?.email,
                    childFragmentManager
                )
            }

            else -> Unit
        }
    }

    private fun scrollToPosition(i: Int) {
        // Driven by pageSubject. !! throws if the view is gone.
        view?.findViewById<DiscipleRecyclerView>(R.id.recycler_view)!!.scrollToPosition(i)
    }

    fun applyActionBarSettings(actionBarSettings: ActionBarSettings) {
        val bottomNav = activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        // The bottom navigation visibility is applied here and again a few lines down with the
        // same value. That value also picks the colour passed to applyNavigationBarColor below.
        bottomNav?.visibility = bottomNavVisibility
        activity?.findViewById<View>(R.id.actionbar_layout)?.visibility =
            if (actionBarSettings.showActionBar) View.VISIBLE else View.GONE
        val visibility = bottomNavVisibility
        bottomNav?.visibility = visibility
        // Black status area when the bottom navigation is hidden
        val statusBarColor =
            if (visibility == View.VISIBLE) fragmentComponent().getColor("top_bar_background") else Color.BLACK
        requireActivity().applyNavigationBarColor(statusBarColor)
        (activity as? MainNavActivity)?.let {
            it.actionBarController.update(it, actionBarSettings)
        }
        val toolbar = activity?.findViewById<Toolbar>(R.id.tb)
        val params = toolbar?.layoutParams as AppBarLayout.LayoutParams?
        if (isTopLevel()) {
            params?.scrollFlags = 5
            toolbar?.layoutParams = params
        } else {
            params?.scrollFlags = 0
            toolbar?.layoutParams = params
        }
    }

    open val layoutId: Int
        get() = R.layout.wall_fragment_v2

    /**
     * Called from onResume so the bottom navigation matches this wall whenever it comes back.
     */
    fun updateBottomNavVisibility() {
        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.setVisibility(bottomNavVisibility)
    }

    private fun shareInvite() {
        activity?.let {
            // Opening the invite screen and tracking it both happen only while attached.
            DefaultNavigationHandler(it).openInviteFriends()
            inviteTracker.trackInviteOpened()
        }
    }

    private fun showCreatePost(isVisible: Boolean) {
        newPostButton?.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    private fun showFilters(boolean: Boolean) {
        // The sort widget is hidden when filters are off.
        view?.findViewById<HottestLatestWidget>(R.id.hottest_latest_widget)?.setGone(!boolean)
    }

    private fun showMembershipRequestBanner(requestCount: Int) {
        // Each call sets a new click listener on the button, replacing the one set before.
        view?.findViewById<DTextView>(R.id.membership_requests_message_text)!!
            .setText(getString(R.string.membership_requests_message, requestCount))
        view?.findViewById<RelativeLayout>(R.id.membership_requests_layout)!!.visibility = View.VISIBLE
        view?.findViewById<DTextView>(R.id.membership_requests_button)!!
            .setOnClickListener { viewModel.emitGroupKey() }
    }

    private fun updateList(list: List<FeedItem>) {
        // Each emission hands the whole list to the adapter.
        adapter.submitItems(list, true)
    }

    private fun openMembershipRequest(value: String?) {
        // A null key or a detached fragment does nothing. Otherwise currentAccount must be
        // non-null, or !! throws.
        activity?.let { activity ->
            value?.let {
            DefaultNavigationHandler(activity)
                .openMembers(it, "", accountRepository.currentAccount!!.id.toLong(), true) }
        }
    }

    /**
     * Kept as a Lazy so the open presenter property can delegate to it. Building it needs
     * resources, viewModel and injected fields, so its first read must come after attach and
     * injection.
     */
    private val presenterLazy = lazy {
        LinkNavigator(
            this,
            viewModel.feedController,
            viewModel.messagePipe,
            deepLinkExecutor,
            resources,
            accountRepository,
            postOnWallNavigation
        )
    }


    open val presenter: LinkNavigator by presenterLazy

    @Inject
    lateinit var filtersDataSource: FilterStore

    @Inject
    lateinit var accountRepository: AccountApi

    @Inject
    lateinit var androidBillingRepositoryFactory: BillingRepositoryFactory

    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    @Inject
    lateinit var postsV2Cache: PostCache

    @Inject
    lateinit var inviteTracker: InviteTracker

    @Inject
    lateinit var wallVmFactory: WallFactory

    @Inject
    lateinit var postOnWallNavigation: PostOnWallNavigator

    companion object BundleFactory {
        /** The factory under the name the navigation handler reads it by. */
        val FACTORY: BundleFactory get() = BundleFactory

        /**
         * Every builder here writes ARG_IS_TOP_LEVEL, which isTopLevel reads, and
         * ARG_LEFT_ICON_MODE. The feed and group builders both mark the wall type FEED and differ
         * only in passing a key or a parcelable Group.
         */
        fun createFeedArgs(
            groupKey: String?,
            leftIconMode: LeftIconMode = LeftIconMode.BACK,
            isTopLevel: Boolean = false
        ) =
            Bundle().apply {
                putString("ARG_GROUP_KEY", groupKey)
                putSerializable("ARG_LEFT_ICON_MODE", leftIconMode)
                putBoolean("ARG_IS_TOP_LEVEL", isTopLevel)
                putString("WALL_TYPE", WallType.FEED.name)
            }

        fun createGroupArgs(
            group: Group,
            leftIconMode: LeftIconMode = LeftIconMode.BACK,
            isTopLevel: Boolean = false
        ) =
            Bundle().apply {
                putParcelable("ARG_GROUP", group)
                putSerializable("ARG_LEFT_ICON_MODE", leftIconMode)
                putBoolean("ARG_IS_TOP_LEVEL", isTopLevel)
                putString("WALL_TYPE", WallType.FEED.name)
            }

        /**
         * Friend and account walls are always top-level with a BACK icon. BADGE_KEY may be null.
         */
        fun createFriendArgs(userId: String, requestFriendshipOnStart: Boolean, badgeKey: String?) = Bundle().apply {
            putSerializable("ARG_LEFT_ICON_MODE", LeftIconMode.BACK)
            putBoolean("ARG_IS_TOP_LEVEL", true)
            putString("WALL_TYPE", WallType.FRIEND.name)
            putString("USER_ID", userId)
            putBoolean("REQUEST_FRIENDSHIP_ON_START", requestFriendshipOnStart)
            putString("BADGE_KEY", badgeKey)
        }

        fun createAccountArgs(badgeKey: String? = null) = Bundle().apply {
            putSerializable("ARG_LEFT_ICON_MODE", LeftIconMode.BACK)
            putBoolean("ARG_IS_TOP_LEVEL", true)
            putString("WALL_TYPE", WallType.ACCOUNT.name)
            putString("BADGE_KEY", badgeKey)
        }
    }

    /**
     * Built on first use from the activity of that moment. The cast throws if the fragment is
     * detached then.
     */
    private val billingManager by lazy {
        androidBillingRepositoryFactory.create(activity as FragmentActivity)
    }
    /**
     * Set in onViewCreated. onDestroyView uses it, so both must run in that order.
     */
    private lateinit var adapter: FeedAdapter
    private var refreshRunnable: Runnable? = null
    private var scrollListener: PaginationScrollListener? = null
    lateinit var navigationHandler: DefaultNavigationHandler
    /**
     * Bound to the main looper, so posted page loads run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * Backs the EventSubscriber disposable used by trackScreenShown and trackScreenHidden.
     */
    private var eventDisposable: Disposable? = null

    override fun getDisposable(): Disposable? = eventDisposable

    override fun setDisposable(disposable: Disposable?) {
        eventDisposable = disposable
    }
    /**
     * One CompositeDisposable per ViewStage for the ScopedDisposables subscriptions, such as the
     * VIEW-stage ones from onViewCreated.
     */
    override val scopeMap: MutableMap<ViewStage, CompositeDisposable> =
        mutableMapOf()

}

/**
 * These file-private extensions each forward to a single member under another name.
 */
private fun ScopedDisposables.dispatchLifecycleEvent(stage: ViewStage) = dispatchEvent(stage)

private fun EventSubscriber.trackScreenShown() = subscribe()

private fun EventSubscriber.trackScreenHidden() = dispose()

private val GroupViewModel.postsSubViewModel
    get() = postsSubVM

private val GroupViewModel.digestEmailCardSubViewModel
    get() = digestEmailCardSubVM

private val GroupViewModel.actionbarSubViewModel
    get() = actionbarSubVM

private val GroupViewModel.groupsCardSubViewModel
    get() = groupsCardSubVM

private val GroupViewModel.inviteCardSubViewModel
    get() = inviteCardSubVM

private val GroupViewModel.membersCardSubViewModel
    get() = membersCardSubVM

private val GroupViewModel.memberLiveData
    get() = isMemberLiveData

private val GroupViewModel.membershipRequests
    get() = membershipRequestsLiveData

private val GroupViewModel.openGroupEvents
    get() = groupChangedSubject

private val GroupViewModel.membershipRequestEvents
    get() = groupKeySubject

/**
 * Stores the activity on the view model, refreshed by each onViewCreated.
 */
private fun GroupViewModel.setActivity(activity: FragmentActivity) {
    this.activity = activity
}

private val app.group.EmailDigestSubscriptionViewModel.modalResult
    get() = getModalResult()

private val app.group.HashtagFollowController.settings
    get() = followState

/**
 * Immersive groups of the group list open full screen.
 */
private val app.group.GroupListViewModel.immersiveWallEvents
    get() = openGroupSubject

private val app.group.GroupListViewModel.newPostEvents
    get() = searchOpenSubject

private val app.group.InviteMembersViewModel.inviteEvents
    get() = inviteWallClicked

private val app.group.NewMembersViewModel.openMembersEvents
    get() = membersUpdates

/**
 * Forwards the fragment arguments and wall type to createWall.
 */
private fun WallFactory.create(arguments: Bundle?, wallType: WallType) = createWall(arguments, wallType)

private fun GroupMembershipRequestsResponse.getMeta() = meta

private fun uk.co.valroro.disciple.core.service.common.MetaPaginationDto.getTotalCount() = totalCount

/**
 * Opens the group's info screen.
 */
private fun DefaultNavigationHandler.openGroup(group: Group, keepCurrentScreen: Boolean) = openGroupInfo(group, keepCurrentScreen)

private fun FilterStore.setGroupMembersFilter(groupKey: String) = markNewToGroup(groupKey)

private fun FilterStore.setAppMembersFilter() = setNewToCommunity()

private val NewPostData.oneFeed: Boolean
    get() = isOneFeed

private val AccountApi.currentAccount
    get() = currentAccount()

private val ActionBarSettings.showActionBar: Boolean
    get() = toolBarEnabled

private val MainNavActivity.actionBarController
    get() = streamHelper

private fun app.actionbar.HashtagActionBar.update(activity: MainNavActivity, settings: ActionBarSettings) = applySettings(activity, settings)

/**
 * Reorders the plain function call into the FragmentActivity extension.
 */
private fun showMessageDialog(activity: FragmentActivity, title: String, message: String, actionButtonText: String, cancelButtonText: String,
                              onActionClick: android.content.DialogInterface.OnClickListener, onCancelClick: android.content.DialogInterface.OnClickListener) =
    activity.showMessageDialog(title, message, actionButtonText, cancelButtonText, onActionClick, onCancelClick)

/**
 * Reads the event through consume().
 */
private fun <T> events.SingleUseEvent<T>.getContentIfNotHandled(): T? = consume()
