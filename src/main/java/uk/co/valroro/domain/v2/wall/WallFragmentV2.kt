/*
 * Shows a paginated wall of posts in a RecyclerView and acts as the view layer over a
 * FeedViewModel. The companion's argument builders fill the Bundle that the lazy properties read,
 * and those values are handed to FeedViewModelCreator the first time the view model is needed.
 * onViewCreated wires the list, the pagination scroll listener, LiveData observers and event
 * subscriptions in the VIEW scope, and onDestroyView undoes the same steps. Navigation to other
 * screens goes through ProfileEventSender on the host activity. Shared host widgets such as the
 * new post button, bottom navigation, toolbar and app bar are looked up by id and adjusted.
 * Injection in onCreate must run before any lazy property that touches injected fields is read.
 */
package uk.co.valroro.domain.v2.wall

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import javax.inject.Inject
import kotlinx.android.synthetic.main.wall_fragment_v2.*
import uk.co.valroro.activity.HostActivity
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.dadaf.R
import uk.co.valroro.dialog.EmailConfirmationDialog
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.repository.account.AccountNotificationsRepository
import uk.co.valroro.disciple.core.repository.account.AccountRepository
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.conversations.ConversationsRepository
import uk.co.valroro.disciple.core.repository.friendrequests.FriendRequestsRepository
import uk.co.valroro.disciple.core.repository.friends.FriendAccountRepository
import uk.co.valroro.disciple.core.repository.groups.GroupsRepository
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.repository.hashtags.HashtagsRepository
import uk.co.valroro.disciple.core.repository.posts.PostsRepository
import uk.co.valroro.disciple.core.repository.posts.cache.PostsCache
import uk.co.valroro.disciple.core.repository.subscription.BillingManager
import uk.co.valroro.disciple.core.repository.subscription.SubscriptionRepository
import uk.co.valroro.disciple.core.service.eventbus.DiscipleEventBus
import uk.co.valroro.disciple.core.service.message.MessagePipe
import uk.co.valroro.domain.billing.AndroidBillingRepositoryFactory
import uk.co.valroro.domain.common.extensions.ViewModelFactory
import uk.co.valroro.domain.common.extensions.injector
import uk.co.valroro.domain.common.extensions.setStatusBarColor
import uk.co.valroro.domain.v2.components.wall.filter.WallFilter
import uk.co.valroro.domain.v2.haptic.HepticFeedback
import uk.co.valroro.domain.v2.kernel.DisposableOwner
import uk.co.valroro.domain.v2.kernel.DisposableScope
import uk.co.valroro.domain.v2.kernel.PaginationScrollListener
import uk.co.valroro.domain.v2.kernel.message.MessageHost
import uk.co.valroro.domain.v2.kernel.observe
import uk.co.valroro.domain.v2.kernel.observer
import uk.co.valroro.domain.v2.kernel.observerWithDefault
import uk.co.valroro.domain.v2.kernel.subscribeDelayedIn
import uk.co.valroro.domain.v2.kernel.subscribeIn
import uk.co.valroro.domain.v2.kernel.subscribeNonNullIn
import uk.co.valroro.domain.v2.kernel.subscription.SubscriptionVMEvents
import uk.co.valroro.domain.v2.paywall.SubscriptionDialog
import uk.co.valroro.domain.v2.wall.adapter.WallAdapter
import uk.co.valroro.domain.v2.wall.adapter.WallItem
import uk.co.valroro.domain.v2.wall.model.LoadingState
import uk.co.valroro.domain.v2.wall.model.NewPostData
import uk.co.valroro.domain.v2.wall.navigation.CommentsNavigator
import uk.co.valroro.navigation.ProfileEventSender
import uk.co.valroro.screen.BottomNavigationHost
import uk.co.valroro.screen.ScreenTracker
import uk.co.valroro.theme.extensions.colorPalette
import uk.co.valroro.theme.extensions.requireColorPalette
import uk.co.valroro.theme.widget.button.DFloatingActionButton
import uk.co.valroro.tracking.invite.InviteTracker
import uk.co.valroro.ui.actionbar.AnalyticsScreen
import uk.co.valroro.ui.common.LeftIconMode
import uk.co.valroro.widget.ItemPressListener
import uk.co.valroro.widget.setGone

/**
 * Open so subclasses can change wallType, the layout, the comments navigator and toolbar
 * scrolling.
 */
open class WallFragmentV2 : Fragment(),
    MessageHost,
    DisposableOwner, BottomNavigationHost, ScreenTracker {
    /**
     * Every lateinit field is filled by injector().inject(this) in onCreate; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var heptic: HepticFeedback
    @Inject
    lateinit var inviteTracker: InviteTracker

    @Inject
    lateinit var androidBillingRepositoryFactory: AndroidBillingRepositoryFactory
    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var accountNotificationsRepository: AccountNotificationsRepository
    @Inject lateinit var friendAccountRepository: FriendAccountRepository
    @Inject lateinit var conversationsRepository: ConversationsRepository
    @Inject lateinit var friendRequestsRepository: FriendRequestsRepository
    @Inject lateinit var discipleEventBus: DiscipleEventBus
    @Inject lateinit var typeface: Typeface
    @Inject lateinit var hashtagsRepository: HashtagsRepository
    @Inject lateinit var deepLinkExecutor: DeepLinkExecutor
    @Inject lateinit var groupsRepository: GroupsRepository
    @Inject lateinit var appRepository: AppRepository
    @Inject lateinit var postsRepositoryV2: PostsRepository
    @Inject lateinit var subscriptionRepository: SubscriptionRepository
    @Inject lateinit var postsV2Cache: PostsCache

    private val tag = "WallFragmenV2"
    override var actionMode: j.c.k.b? = null

    private var newPostButton: DFloatingActionButton? = null


    /**
     * Takes "post_text" from the context's colour palette when one is available, otherwise falls
     * back to the resource colour. Being lazy, it is computed once, on the first read while the
     * view model is built.
     */
    val postTextColor: Int by lazy {
        context?.colorPalette()?.color("post_text")
            ?: resources.getColor(R.color.post_text)
    }

    /**
     * Keyed by DisposableScope; this fragment only fills and disposes the VIEW scope.
     */
    override val scopes: MutableMap<DisposableScope, j.c.k.a> = mutableMapOf()
    /**
     * Built lazily from the view model's navigation events, started in onViewCreated and stopped
     * in onDestroyView. The activity is passed as a lambda so it is resolved at each use, not
     * captured at construction. onResume consumes its updatedPostId.
     */
    open val commentsNavigator: CommentsNavigator by lazy {
        CommentsNavigator(
            this,
            feedViewModel.navigationEvents(),
            feedViewModel,
            deepLinkExecutor,
            { requireActivity() },
            resources,
            accountRepository
        )
    }

    /**
     * With no argument the key is "", as with topLevelArgs, groupObjectArgs and friendArgs, none
     * of which set ARG_GROUP_KEY.
     */
    val groupKey: String by lazy { arguments?.getString(ARG_GROUP_KEY) ?: "" }
    /**
     * Only friendArgs sets USER_ID; every other builder leaves this as "".
     */
    val userId: String by lazy { arguments?.getString(USER_ID) ?: "" }
    /**
     * A missing or null mode falls back to BACK.
     */
    val leftIconMode: LeftIconMode by lazy { arguments?.getSerializable(ARG_LEFT_ICON_MODE) as LeftIconMode? ?: LeftIconMode.BACK }
    val isTopLevel: Boolean by lazy { arguments?.getBoolean(ARG_IS_TOP_LEVEL) ?: false }
    /**
     * Subclasses override this to choose which view model variant FeedViewModelCreator builds.
     */
    open val wallType: WallType = WallType.FEED
    /**
     * Created on the first subscription dialog; the cast requires the fragment to be attached,
     * since a null activity cannot be cast to FragmentActivity.
     */
    val billingManager: BillingManager by lazy {
        androidBillingRepositoryFactory.create(activity as FragmentActivity)
    }
    /**
     * The adapter lives as long as the fragment, not its view, so onDestroyView releases it and
     * clears its listener instead of discarding it.
     */
    private val listAdapter: WallAdapter by lazy { WallAdapter(inviteTracker) }

    /**
     * Kept so onDestroyView can remove the same listener instance from the RecyclerView.
     */
    private var filterObserver: PaginationScrollListener? = null
    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, so the factory lambda
     * runs only when no instance exists yet, and the arguments seen at that first creation stay in
     * effect. It reads injected fields and lazy argument values, so it must not be touched before
     * onCreate.
     */
    val feedViewModel: FeedViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory {
                FeedViewModelCreator.create(
                    wallType,
                    requireContext(),
                    AnalyticsEventsFacade(requireContext()),
                    postsV2Cache,
                    heptic,
                    subscriptionRepository,
                    appRepository,
                    postsRepositoryV2,
                    groupsRepository,
                    accountRepository,
                    accountNotificationsRepository,
                    discipleEventBus,
                    hashtagsRepository,
                    groupKey,
                    getGroup(),
                    postTextColor,
                    typeface,
                    leftIconMode,
                    appRepository.appFeatures().invitationFeedCard(),
                    isTopLevel,
                    friendAccountRepository,
                    conversationsRepository,
                    friendRequestsRepository,
                    userId
                )
            }
        ).get(FeedViewModel::class.java)
    }

    /**
     * Each message from the pipe is passed to handleMessage.
     */
    override val messageListener: Observer<MessagePipe.Message> = Observer { handleMessage(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so that every lateinit field is set before any later callback
        // reads it.
        injector().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears FLAG_LAYOUT_NO_LIMITS on the host window before inflating; onResume clears it
        // again each time the fragment returns.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * The bounds check drops presses outside the current items. With 5 items, position 4 reaches
     * the view model, while 5 (5 > 5 is false) and -1 are ignored.
     */
    fun createScrollListener(): ItemPressListener? {
        return object : ItemPressListener {
            override fun onItemPressed(position: Int) {
                if (listAdapter.items.size > position && position >= 0) {
                    feedViewModel.onItemPressed(position)
                }
            }

            override fun onPressReleased() {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same layout manager is handed to the pagination listener, which reads positions from
        // it.
        val layoutManager = LinearLayoutManager(view.context)
        wall_list_view_recycler.layoutManager = layoutManager
        wall_list_view_recycler.adapter = listAdapter

        val scrollListener = object : PaginationScrollListener(layoutManager) {
            override fun onLoadMore() {
                // Posting defers loadMore until the current scroll callback has returned, so
                // adapter data is not changed from inside RecyclerView's scroll dispatch.
                Handler().post { feedViewModel.loadMore() }
            }

            override fun onPositionChanged(selected: Int) {
                feedViewModel.onScrolledTo(selected)
            }

            override fun onVisibleRangeChanged(firstPage: Int, lastPage: Int) {
                // The visible range is forwarded to the adapter so it can react to the items
                // currently on screen.
                listAdapter.onVisibleRangeChanged(firstPage, lastPage)
            }
        }
        // Stored so that onDestroyView removes this exact listener.
        filterObserver = scrollListener


        wall_list_view_recycler.addOnScrollListener(scrollListener)

        createScrollListener()?.let {
            // Item presses go to the recycler's own listener, not to the adapter.
            wall_list_view_recycler?.setListener(it)
        }
        // The view model receives adapter callbacks; onDestroyView sets this back to null to drop
        // the reference.
        listAdapter.listener = feedViewModel
        // Paired with unbind(feedViewModel) in onDestroyView.
        bind(this, feedViewModel)

        observe(feedViewModel.wallItems(), observer(::updateList))
        observe(feedViewModel.loadingState(), observer(::loadingStateChange))

        observe(feedViewModel.createPostVisible(), observerWithDefault(::showCreatePost, false))
        observe(feedViewModel.filtersVisible(), observerWithDefault(::showFilters, false))
        observe(feedViewModel.subscriptionState(), observer(::subscriptionChange))
        // Null settings are ignored, so the action bar keeps its last state.
        observe(feedViewModel.actionBarSettings(), Observer<AnalyticsScreen> { actionBarSettings ->
            if (actionBarSettings != null) {
                updateActionBar(actionBarSettings)
            }
        })
        observe(feedViewModel.membershipRequests(), observer(::groupMemebershipHandle))
        // Started only after the view model is bound; stopped in onDestroyView.
        commentsNavigator.start()
        // Every event subscription below uses the VIEW scope, so disposeScope in onDestroyView
        // ends them together, before their handlers could touch a destroyed view.
        val scope = DisposableScope.VIEW
        subscribeIn(scope, feedViewModel.newPostEvents(), ::openNewPost, feedViewModel)
        subscribeIn(scope, feedViewModel.subscriptionEvents(), ::handleSubscriptionEvent, feedViewModel)
        subscribeIn(scope, feedViewModel.immersiveWallEvents(), ::openImmersiveWall, feedViewModel)
        subscribeIn(scope, feedViewModel.hashtagSearchEvents(), ::openSearchHashTag, feedViewModel)
        // The pair carries the group first and its canSeeContent flag second.
        subscribeNonNullIn(scope, feedViewModel.openGroupEvents(), { groupAccess: Pair<Group, Boolean> ->
            openGroup(groupAccess.first, groupAccess.second)
        }, feedViewModel)
        subscribeIn(scope, feedViewModel.membershipRequestEvents(), ::openMembershipRequest, feedViewModel)
        subscribeIn(scope, feedViewModel.inviteMemberEvents(), ::openInviteMember, feedViewModel)
        // Scroll requests are delivered with a 500 ms delay rather than at once.
        subscribeDelayedIn(scope, feedViewModel.scrollToPositionEvents(), ::scrollToPosition, 500L, feedViewModel)

        // Null-safe because a layout from an overriding getLayoutId may have no filter view.
        wall_filters?.subscribe(viewLifecycleOwner, feedViewModel.filters())
        // Called after all observers and subscriptions are registered, so anything it triggers
        // reaches handlers that are already listening.
        feedViewModel.onViewReady()
        swipe_refresh.setColorSchemeColors(requireColorPalette().color("post_tint"))

        swipe_refresh.setOnRefreshListener {
            feedViewModel.refresh()
        }
        // The button belongs to the host activity, not this layout; it is null when the activity
        // has none, and each use below is null-safe.
        newPostButton = activity?.findViewById<DFloatingActionButton>(R.id.new_post_button)

        newPostButton?.setImageDrawable(resources.getDrawable(R.drawable.ref_artist_new_post_button_icon))

        newPostButton?.setOnClickListener {
            feedViewModel.onNewPostClicked() }

        // The info indicator also comes from the host activity and is wired only when present.
        activity?.findViewById<ImageView>(R.id.info_indicator)?.let {
            it.setOnClickListener { feedViewModel.onInfoClicked() }
        }
    }

    /**
     * Undoes onViewCreated: view model notified, adapter released, unbound, VIEW scope disposed,
     * navigator stopped, listeners removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        feedViewModel.onViewDestroyed()
        listAdapter.release()
        unbind(feedViewModel)
        disposeScope(DisposableScope.VIEW)
        commentsNavigator.stop()
        wall_filters?.unsubscribe()
        wall_list_view_recycler.setListener(null)
        filterObserver?.let { wall_list_view_recycler.removeOnScrollListener(it) }
        swipe_refresh.setOnRefreshListener(null)
        // Cleared after removal so a later view cannot reuse a stale listener reference.
        filterObserver = null
        listAdapter.listener = null
    }

    override fun onPause() {
        super.onPause()
        // The view model is told about the pause before the screen is reported hidden.
        feedViewModel.onPause()

        onScreenHidden()
    }

    override fun onResume() {
        // Same window flag clearing as in onCreateView, repeated on every resume.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onResume()
        feedViewModel.onResume()
        updateBottomNavigation()
        onScreenShown()
        // A post changed on the comments screen is refreshed from the cache when present,
        // otherwise reloaded. The id is then cleared so it is handled only once.
        commentsNavigator.updatedPostId?.let {
            val cachedPost = postsV2Cache.get(commentsNavigator.updatedPostId)
            if (cachedPost != null) {
                feedViewModel.updatePost(it, cachedPost)
            } else {
                feedViewModel.reloadPost(it)
            }
            commentsNavigator.updatedPostId = null
        }

        val postId = commentsNavigator.updatedPostId
        val post = postsV2Cache.get(commentsNavigator.updatedPostId)
        if (postId != null && post != null) {
            feedViewModel.updatePost(postId, post)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Applies the visibility chosen by bottomNavigationVisibility to the host's bottom navigation
     * view, if one exists.
     */
    fun updateBottomNavigation() {
        val bottomNavigation: FrameLayout? = activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        bottomNavigation?.visibility = bottomNavigationVisibility()
    }

    fun expandAppBar() {
        // Expands the app bar without animation.
        activity?.findViewById<AppBarLayout>(R.id.appbar)?.setExpanded(true, false)
    }

    /**
     * Reselecting the tab jumps to the top, refreshes the feed and reveals the app bar.
     */
    override fun onReselected() {
        wall_list_view_recycler.layoutManager?.scrollToPosition(0)
        feedViewModel.refresh()
        expandAppBar()
    }

    /**
     * Any overriding layout must contain the views used here without null checks:
     * wall_list_view_recycler, swipe_refresh, wall_container and the membership request views.
     */
    open fun getLayoutId(): Int = R.layout.wall_fragment_v2

    override fun logTag(): String = tag

    override fun snackbarContainer(): View? = wall_container

    /**
     * The "onefeed" key yields a built-in group with public membership and visible content.
     * Otherwise the Parcelable ARG_GROUP is used, which is null for groupArgs("abc") and is the
     * passed group for groupObjectArgs(group).
     */
    private fun getGroup(): Group? {
        val wallGroup = if (arguments?.getString(ARG_GROUP_KEY) == ARG_GROUP_KEY_ONE_FEED) {
            Group(
                membership = UserMembership.MEMBER,
                type = MembershipType.PUBLIC,
                muted = false,
                canSeeContent = true,
                archived = false
            )
        } else {
            arguments?.getParcelable<Group>(ARG_GROUP)
        }
        return wallGroup
    }

    private fun hideMembershipRequests() {
        requestsLayout_v2.visibility = View.GONE
    }

    /**
     * The label is formatted with the count. The click listener is set again on every call,
     * replacing the previous one.
     */
    private fun showMembershipRequests(count: Int) {
        requests_label_v2.text = getString(R.string.membership_requests_message, count)
        requestsLayout_v2.visibility = View.VISIBLE

        requests_button_v2.setOnClickListener {
            feedViewModel.onMembershipRequestsClicked()
        }
    }

    /**
     * Does nothing unless the activity, the button and the data are all present.
     */
    private fun openNewPost(newPostData: NewPostData?) {
        val activity = activity
        val button: ImageButton? = newPostButton
        if (activity != null && button != null && newPostData != null) {
            // Centre of the new post button, where the create post screen is revealed from
            val (centerX, centerY) = Pair(button.x + button.width / 2, button.y + button.height / 2)

            ProfileEventSender(activity).openCreatePost(
                groupKey = newPostData.groupKey,
                locationName = newPostData.locationName,
                x = centerX.toInt(),
                y = centerY.toInt()
            )
        }
    }

    /**
     * A null event, or any value not listed, matches no branch and does nothing.
     */
    private fun handleSubscriptionEvent(event: SubscriptionVMEvents?) {
        when (event) {
            SubscriptionVMEvents.SUBSCRIPTION_DIALOG -> SubscriptionDialog.show(requireActivity(), billingManager)

            SubscriptionVMEvents.CONFIRM_EMAIL_DIALOG -> EmailConfirmationDialog.show(
                accountRepository.currentAccount()?.email,
                childFragmentManager
            )
        }
    }

    fun openImmersiveWall(key: String) {
        ProfileEventSender(requireActivity()).openImmersiveWall(key)
    }

    fun openSearchHashTag(key: String) {
        ProfileEventSender(requireActivity()).openHashtagSearch()
    }

    /**
     * canSeeContent is passed straight to ProfileEventSender.openGroup, which opens the group only
     * when an activity is attached.
     */
    fun openGroup(group: Group, canSeeContent: Boolean) {
        if (!canSeeContent) e.u.x.a.a(this).s()

        activity?.let { ProfileEventSender(it).openGroup(group, canSeeContent) }
    }


    private fun openInviteMember(state: Boolean) {
        // The invite is tracked only when an activity exists to open the screen.
        activity?.let {
            ProfileEventSender(it).openInviteMember()
            inviteTracker.trackInviteOpened()
        }
    }

    private fun openMembershipRequest(groupKey: String?) {
        val activity = activity
        // A null groupKey or missing activity skips navigation.
        if (activity != null && groupKey != null) {
            ProfileEventSender(activity).openMembershipRequest(
                groupKey,
                "",
                accountRepository.currentAccount()!!.id.toLong(),
                true
            )
        }
    }

    /**
     * Scrolls without animation; called through the delayed subscription set up in onViewCreated.
     */
    private fun scrollToPosition(position: Int) {
        wall_list_view_recycler.scrollToPosition(position)
    }

    /**
     * Applies view model settings to the host chrome. It shows or hides the action bar layout,
     * sets the status bar colour from bottom navigation visibility (palette "top_bar_background"
     * when visible, black otherwise), lets a HostActivity update its action bar manager, and sets
     * toolbar scroll flags.
     */
    fun updateActionBar(actionBarSettings: AnalyticsScreen) {
        val bottomNavigation: FrameLayout? = activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        bottomNavigation?.visibility = bottomNavigationVisibility()
        activity?.findViewById<View>(R.id.actionbar_layout)?.visibility =
            if (actionBarSettings.showActionBar()) View.VISIBLE else View.GONE


        val bottomNavVisibility = bottomNavigationVisibility()
        bottomNavigation?.visibility = bottomNavVisibility

        setStatusBarColor(
            if (bottomNavVisibility == View.VISIBLE)
                requireColorPalette().color("top_bar_background")
            else
                Color.BLACK
        )

        val hostActivity = activity
        if (hostActivity is HostActivity) {
            hostActivity.actionBarManager().update(hostActivity, actionBarSettings)
        }

        val toolbar: ViewGroup? = activity?.findViewById<Toolbar>(R.id.tb)

        // The cast assumes the toolbar's parent is an AppBarLayout; any other parent makes it
        // throw ClassCastException.
        val params = toolbar?.layoutParams as AppBarLayout.LayoutParams?

        if (isToolbarScrollEnabled()) {
            // SCROLL with ENTER_ALWAYS makes the toolbar scroll away with the list and come back
            // on any upward scroll.
            params?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            // Reassigning the params triggers a new layout pass so the changed flags take effect.
            toolbar?.layoutParams = params
        } else {
            // Zero flags pin the toolbar in place.
            params?.scrollFlags = 0
            toolbar?.layoutParams = params
        }
    }

    /**
     * Subclasses may override this to force scrolling on or off.
     */
    open fun isToolbarScrollEnabled(): Boolean {
        return feedViewModel.toolbarScrollEnabled()
    }

    /**
     * Touches on the list are intercepted in every state except NOT_LOADING, while the refresh
     * spinner shows only for RELOADING. So RELOADING blocks touches and spins, NOT_LOADING does
     * neither, and any other state blocks touches without a spinner.
     */
    private fun loadingStateChange(loadingState: LoadingState) {
        val reloading = loadingState == LoadingState.RELOADING
        val loading = loadingState != LoadingState.NOT_LOADING
        wall_list_view_recycler.setInterceptTouchEvent(loading)
        swipe_refresh.isRefreshing = reloading
    }

    private fun showCreatePost(show: Boolean) {
        // setGone receives the inverse, so true shows the button.
        newPostButton?.setGone(!show)
    }

    private fun showFilters(show: Boolean) {
        wall_filters?.setGone(!show)
    }

    private fun subscriptionChange(state: Boolean) {
    }

    /**
     * The list goes to the adapter with the pair's Boolean as its second argument.
     */
    private fun updateList(list: Pair<Boolean, List<WallItem>>) {
        val selectedFilter = feedViewModel.filters().selectedFilter().value as WallFilter?
        listAdapter.update(list.second, list.first)
    }

    private fun groupMemebershipHandle(response: GroupMembershipRequestsResponse) {
        // A total of zero or less hides the banner; 3 shows it with the message formatted for 3.
        if (response.meta.totalCount > 0)
            showMembershipRequests(response.meta.totalCount)
        else
            hideMembershipRequests()
    }

    /**
     * Argument keys shared by the builders below and the lazy properties above.
     */
    companion object {
        private const val ARG_GROUP_KEY = "ARG_GROUP_KEY"
        private const val ARG_LEFT_ICON_MODE = "ARG_LEFT_ICON_MODE"
        private const val ARG_IS_TOP_LEVEL = "ARG_IS_TOP_LEVEL"
        private const val ARG_GROUP_KEY_ONE_FEED = "onefeed"
        private const val ARG_GROUP = "ARG_GROUP"
        private const val USER_ID = "USER_ID"
        private const val WALL_TYPE = "WALL_TYPE"

        /**
         * A null groupKey is stored as null, and the groupKey property turns it into "".
         */
        fun groupArgs(
            groupKey: String?,
            leftIconMode: LeftIconMode? = LeftIconMode.BACK,
            isTopLevel: Boolean = false
        ): Bundle =
            Bundle().apply {
                putString(ARG_GROUP_KEY, groupKey)
                putSerializable(ARG_LEFT_ICON_MODE, leftIconMode)
                putBoolean(ARG_IS_TOP_LEVEL, isTopLevel)
                putString(WALL_TYPE, WallType.FEED.name)
            }

        /**
         * Top-level wall with no group key or user id, so groupKey and userId both read as "".
         */
        fun topLevelArgs(): Bundle = Bundle().apply {
            putSerializable(ARG_LEFT_ICON_MODE, LeftIconMode.BACK)
            putBoolean(ARG_IS_TOP_LEVEL, true)
            putString(WALL_TYPE, WallType.ACCOUNT.name)
        }

        /**
         * Sets no ARG_GROUP_KEY, so groupKey is "" and getGroup returns the stored Parcelable.
         */
        fun groupObjectArgs(
            group: Group,
            leftIconMode: LeftIconMode? = LeftIconMode.BACK,
            isTopLevel: Boolean = false
        ): Bundle =
            Bundle().apply {
                putParcelable(ARG_GROUP, group)
                putSerializable(ARG_LEFT_ICON_MODE, leftIconMode)
                putBoolean(ARG_IS_TOP_LEVEL, isTopLevel)
                putString(WALL_TYPE, WallType.FEED.name)
            }

        /**
         * Friend wall, which is top level and uses BACK mode, with the user id read by the userId
         * property.
         */
        fun friendArgs(userId: String): Bundle =
            Bundle().apply {
                putSerializable(ARG_LEFT_ICON_MODE, LeftIconMode.BACK)
                putBoolean(ARG_IS_TOP_LEVEL, true)
                putString(WALL_TYPE, WallType.FRIEND.name)
                putString(USER_ID, userId)
            }
    }

}
