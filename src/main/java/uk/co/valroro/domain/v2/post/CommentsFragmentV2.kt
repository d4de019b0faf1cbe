/*
 * Shows the comment list for one post or file and connects a CommentsViewModel to the list
 * adapter, a CommentsNavigator and a child CommentListFragment that holds the commenting bar.
 * Arguments built by the companion invoke are read back by lazy properties, which in turn feed the
 * ViewModel factory. LiveData from the ViewModel drives the adapter, loading spinner and action
 * bar, while Rx click streams are routed to the navigator. Subscriptions are grouped into a CREATE
 * scope, a VIEW scope and a trash container, each cleared at a matching lifecycle step. Injection
 * must finish before anything touches the lazy properties.
 */
package uk.co.valroro.domain.v2.post

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_comments_v2.*
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.app.HostActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.dialog.DialogLauncher
import uk.co.valroro.disciple.R as DiscipleR
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.kernel.disposable.TrashHolder
import uk.co.valroro.disciple.core.kernel.eventbus.DiscipleEventBus
import uk.co.valroro.disciple.core.kernel.eventbus.InAppEvent
import uk.co.valroro.disciple.core.kernel.message.MessagePipe.Message
import uk.co.valroro.disciple.core.repository.account.AccountRepository
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.comments.Comment
import uk.co.valroro.disciple.core.repository.comments.CommentsRepository
import uk.co.valroro.disciple.core.repository.posts.PostsRepository
import uk.co.valroro.disciple.core.repository.posts.cache.PostsCache
import uk.co.valroro.disciple.core.repository.subscription.SubscriptionRepository
import uk.co.valroro.domain.billing.AndroidBillingRepositoryFactory
import uk.co.valroro.domain.common.ui.ComponentHost
import uk.co.valroro.domain.common.ui.ViewModelFactory
import uk.co.valroro.domain.common.ui.applyBackgroundColor
import uk.co.valroro.domain.common.ui.component
import uk.co.valroro.domain.v2.dialog.SubscriptionDialog
import uk.co.valroro.domain.v2.feedback.HepticFeedback
import uk.co.valroro.domain.v2.kernel.DisposableScope
import uk.co.valroro.domain.v2.kernel.DisposableScopes
import uk.co.valroro.domain.v2.kernel.message.MessageHost
import uk.co.valroro.domain.v2.kernel.observeLiveData
import uk.co.valroro.domain.v2.kernel.observerOf
import uk.co.valroro.domain.v2.kernel.subscribeInScope
import uk.co.valroro.domain.v2.kernel.subscribeInScopeWithDelay
import uk.co.valroro.domain.v2.kernel.subscription.SubscriptionVMEvents
import uk.co.valroro.domain.v2.post.adapter.CommentItem
import uk.co.valroro.domain.v2.post.adapter.CommentsAdapter
import uk.co.valroro.domain.v2.wall.controller.CommentsNavigator
import uk.co.valroro.model.AssetType
import uk.co.valroro.navigation.BackPressHandler
import uk.co.valroro.navigation.ScreenNamed
import uk.co.valroro.style.theme.findTheme
import uk.co.valroro.style.theme.requireTheme
import uk.co.valroro.theme.widget.button.DFloatingActionButton
import uk.co.valroro.ui.common.ActionBarSettings
import uk.co.valroro.util.handleBackPress

class CommentsFragmentV2 :
    Fragment(),
    DisposableScopes,
    MessageHost,
    TrashHolder,
    BackPressHandler,
    CommentWidgetContract,
    ScreenNamed,
    ComponentHost {

    companion object ArgsFactory {

        private const val ID = "ID"
        private const val SCROLL_TO_COMMENTS = "scrollToCommentsSection"
        private const val TITLE = "title"
        private const val TYPE = "typee"

        /**
         * Builds the arguments Bundle; each key is read back by a lazy property below. The comment
         * type is stored by enum name and restored with valueOf.
         */
        operator fun invoke(postId: Long, commentOnShown: Boolean, title: String?, commentType: CommentType) =
            Bundle()
                .apply {
                    putLong(ID, postId)
                    putBoolean(SCROLL_TO_COMMENTS, commentOnShown)
                    putString(TITLE, title)
                    putString(TYPE, commentType.name)
                }
    }

    /**
     * Holds the postDeleted and subscriptionChanges subscriptions made in onViewCreated;
     * emptyTrash in onDestroyView disposes them.
     */
    override var trash: CompositeDisposable = CompositeDisposable()

    override val screenName: String = "CommentsFragmentV2"

    override val targetView: View?
        get() = comments_root

    override val messageListener = Observer<Message> {
        showMessage(it)
    }

    /**
     * One CompositeDisposable per scope: VIEW is discarded in onDestroyView and CREATE in
     * onDestroy.
     */
    override val scopeDisposables = mutableMapOf<DisposableScope, CompositeDisposable>()

    @Inject
    internal lateinit var postsRepository: PostsRepository

    @Inject
    internal lateinit var commentsRepository: CommentsRepository

    @Inject
    internal lateinit var accountRepository: AccountRepository

    @Inject
    internal lateinit var typeface: Typeface

    @Inject
    internal lateinit var deepLinkExecutor: DeepLinkExecutor

    @Inject
    internal lateinit var subscriptionRepository: SubscriptionRepository

    @Inject
    internal lateinit var appRepository: AppRepository

    @Inject
    internal lateinit var discipleEventBus: DiscipleEventBus

    @Inject
    internal lateinit var postsCache: PostsCache

    @Inject
    internal lateinit var androidBillingRepositoryFactory: AndroidBillingRepositoryFactory

    @Inject
    internal lateinit var heptic: HepticFeedback

    /**
     * Bundle.getLong gives 0 when the key is absent.
     */
    val postId by lazy { requireArguments().getLong(ID) }

    /**
     * getString with a default also returns "" when invoke was given a null title.
     */
    val title by lazy { requireArguments().getString(TITLE, "") }

    /**
     * A missing type falls back to POST; an unrecognised name makes valueOf throw.
     */
    val commentType by lazy { CommentType.valueOf(requireArguments().getString(TYPE, CommentType.POST.name)) }

    /**
     * Created on first use, which happens only when a subscription dialog is shown.
     */
    val billingManager by lazy {
        androidBillingRepositoryFactory.create(activity as FragmentActivity)
    }

    /**
     * Uses the theme's post_text color, falling back to the R.color.post_text resource when there
     * is no context or the theme has no such color.
     */
    val textColor by lazy {
        findTheme(context ?: return@lazy resources.getColor(R.color.post_text))?.color("post_text")
            ?: resources.getColor(R.color.post_text)
    }

    /**
     * The factory lambda runs only if no CommentsViewModel exists yet for this fragment, so
     * postId, textColor and the threaded-comments flag are captured once. It reads injected
     * fields, so it must not be touched before inject in onCreate.
     */
    val viewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory {
                CommentsViewModel(
                    requireContext(),
                    AnalyticsEventsFacade(requireContext()),
                    postsCache,
                    heptic,
                    discipleEventBus,
                    postsRepository,
                    accountRepository,
                    commentsRepository,
                    subscriptionRepository,
                    appRepository,
                    postId,
                    textColor,
                    typeface,
                    appRepository.appFeatures().threadedCommentsEnabled(),
                    commentType,
                    title
                )
            }
        )
            .get(CommentsViewModel::class.java)
    }

    /**
     * The activity is passed as a lambda so it is looked up when the navigator needs it, not when
     * it is built.
     */
    val navigator by lazy {
        CommentsNavigator(
            this,
            viewModel.feedController,
            viewModel,
            deepLinkExecutor,
            { requireActivity() },
            resources,
            accountRepository
        )
    }
    private val commentsAdapter = CommentsAdapter()
    /**
     * Set by showCommentsFragment; null until the ViewModel first asks for the commenting bar.
     */
    private var commentFragment: CommentListFragment? = null

    /**
     * Always false here, so setActionBarSettings always clears the toolbar scroll flags.
     */
    val isSplitView = false

    /**
     * Applied to the host's bottom navigation on every resume and every action bar update.
     */
    val bottomNavVisibility = View.GONE

    val commentingBarId = R.id.commenting_bar_container

    /**
     * Kept as fields so the same observer instances can be removed in onDestroyView.
     */
    private val comments = observerOf(::refreshList)

    private val loading = observerOf(::loadingStateChange)

    private val actionBarObserver = observerOf(::setActionBarSettings)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because the subscription below evaluates viewModel, whose factory
        // reads the injected repositories.
        component(this).inject(this)
        super.onCreate(savedInstanceState)

        // In the CREATE scope this event bus subscription survives view recreation and is disposed
        // only in onDestroy.
        subscribeInScope(DisposableScope.CREATE, discipleEventBus.events(), ::discipleEventBusHandle, viewModel)
    }

    /**
     * run is called on the result of clearFlags, so the layout is inflated even when there is no
     * activity or window.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        .run { inflater.inflate(R.layout.activity_comments_v2, container, false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        comment_list_view_recycler.layoutManager = LinearLayoutManager(view.context)

        comment_list_view_recycler.adapter = commentsAdapter

        // Connects the adapter to the ViewModel used by the click streams subscribed below.
        commentsAdapter.bind(viewModel)

        // Paired with unregisterMessagePipe in onDestroyView.
        registerMessagePipe(this, viewModel)

        observeLiveData(viewModel.commentItems, comments)
        observeLiveData(viewModel.loadingState, loading)
        observeLiveData(viewModel.actionBarSettings, actionBarObserver)

        subscribeInScope(DisposableScope.VIEW, viewModel.hashTagClicks, navigator::openHashTag, viewModel)
        subscribeInScope(DisposableScope.VIEW, viewModel.mentionClicks, navigator::openMention, viewModel)
        subscribeInScope(DisposableScope.VIEW, viewModel.externalLinkClicks, navigator::openExternalLink, viewModel)
        subscribeInScope(DisposableScope.VIEW, viewModel.imageClicks, navigator::openImages, viewModel)
        subscribeInScope(DisposableScope.VIEW, viewModel.videoClicks, navigator::openVideo, viewModel)
        subscribeInScope(DisposableScope.VIEW, viewModel.gifClicks, navigator::openGif, viewModel)
        subscribeInScope(DisposableScope.VIEW, viewModel.profileClicks, navigator::openProfile, viewModel)
        subscribeInScope(DisposableScope.VIEW, viewModel.focusTextInput, ::focusOnTextInput, viewModel)
        subscribeInScope(DisposableScope.VIEW, viewModel.subscriptionEvents, ::handleSubscriptionEvent, viewModel)
        // Scroll requests are delivered after a 500 ms delay and then passed to
        // observerScrollToComment.
        subscribeInScopeWithDelay(DisposableScope.VIEW, viewModel.scrollToComment, ::observerScrollToComment, 500L, viewModel)

        // The navigator is bound after the load request; unbind is called in onDestroyView.
        viewModel.load()
        navigator.bind()

        // When the post is deleted the screen closes by navigating up.
        addToTrash(
            viewModel.feedController.postDeleted().subscribe {
                findNavController().navigateUp()
            }
        )

        swipe_refresh.setColorSchemeColors(requireTheme(this).color("post_tint"))
        // Pull to refresh asks the ViewModel to reload; the spinner is stopped through
        // loadingState and loadingStateChange.
        swipe_refresh.setOnRefreshListener { viewModel.refresh() }

        // Only a true value adds the commenting bar; false or null leaves an existing bar in
        // place.
        observeLiveData(
            viewModel.showCommentingBar,
            Observer { if (it == true) showCommentsFragment() }
        )
        // Hides the host activity's post button; nothing in this fragment shows it again.
        activity?.findViewById<DFloatingActionButton>(DiscipleR.id.dispostButton)
            ?.visibility = View.GONE

        // Any subscription change reloads comments, switched to the main thread first.
        addToTrash(
            subscriptionRepository.subscriptionChanges().observeOn(AndroidSchedulers.mainThread()).subscribe {
                viewModel.refresh()
            }
        )
    }

    /**
     * Undoes the bindings made in onViewCreated so the ViewModel, which outlives the view, holds
     * no listener or fragment from the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        unregisterMessagePipe(viewModel)
        viewModel.commentItems.removeObserver(comments)
        viewModel.loadingState.removeObserver(loading)
        viewModel.actionBarSettings.removeObserver(actionBarObserver)
        navigator.unbind()
        viewModel.attachCommentsFragment(null)

        commentFragment?.attachListener(null)

        discardScope(DisposableScope.VIEW)

        emptyTrash()
    }

    override fun onDestroy() {
        super.onDestroy()

        discardScope(DisposableScope.CREATE)
    }

    override fun onPause() {
        super.onPause()

        viewModel.onPause()
    }

    override fun onResume() {
        // Clears the same window flag as onCreateView, this time on each resume before
        // super.onResume.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onResume()

        viewModel.onResume()
        updateBottomNavVisibility()
    }

    /**
     * Passes permission results on to every child fragment, including the commenting bar.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        childFragmentManager.fragments.forEach {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun backgroundColor() = requireTheme(this).color("post_background")

    /**
     * Returns true only when the commenting bar consumed the press; otherwise handleBackPress runs
     * and false is returned.
     */
    override fun onBackPressed(): Boolean {
        val handled = commentFragment?.onBackPressed() == true
        // The commenting bar did not consume the press, use the default handling
        if (!handled) {
            handleBackPress(this)
        }
        return handled
    }

    /**
     * A null event, or any other value, is ignored.
     */
    fun handleSubscriptionEvent(event: SubscriptionVMEvents?) {
        when (event) {
            SubscriptionVMEvents.SUBSCRIPTION_DIALOG -> {
                SubscriptionDialog.show(requireActivity(), billingManager)
            }

            SubscriptionVMEvents.CONFIRM_EMAIL_DIALOG -> {
                // Passes the current account's email, which may be null when there is no account.
                DialogLauncher.show(accountRepository.account?.email, childFragmentManager)
            }

            else -> Unit
        }
    }

    fun loadingStateChange(state: Boolean) {
        swipe_refresh.isRefreshing = state
    }

    /**
     * Callbacks from the commenting bar through CommentWidgetContract are forwarded unchanged to
     * the ViewModel.
     */
    override fun onRepliesLoaded(commentId: String, comments: List<Comment>) {
        viewModel.updateReplies(commentId, comments)
    }

    override fun onReplyTo(commentId: Long?) {
        viewModel.replyTo(commentId)
    }

    /**
     * Puts the comment's adapter position at the top of the list with zero offset; nothing happens
     * if the layout manager is not linear.
     */
    fun observerScrollToComment(comment: CommentItem) {
        (comment_list_view_recycler.layoutManager as? LinearLayoutManager)?.run {
            scrollToPositionWithOffset(commentsAdapter.positionOf(comment), 0)
        }
    }

    fun refreshList(items: List<CommentItem>) {
        commentsAdapter.updateItems(items, false)
    }

    /**
     * Configures the host action bar, hides the bottom navigation and applies the theme background
     * on each settings change.
     */
    fun setActionBarSettings(actionBarSettings: ActionBarSettings) {
        (activity as? HostActivity)?.let { it.actionBarManager.configure(it, actionBarSettings) }
        activity?.findViewById<View>(R.id.actionbar_layout)?.visibility = viewModel.actionBarVisibility

        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.visibility = bottomNavVisibility
        // This later assignment sets the final visibility of actionbar_layout: VISIBLE when
        // actionBarVisible is true, otherwise GONE.
        activity?.findViewById<View>(R.id.actionbar_layout)?.visibility =
            if (actionBarSettings.actionBarVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        applyBackgroundColor(this, backgroundColor())

        // With split view the toolbar scrolls away and reappears on reverse scroll; with flags 0
        // it stays pinned.
        activity?.findViewById<Toolbar>(R.id.tb)?.let { toolbar ->
            val params = toolbar.layoutParams as AppBarLayout.LayoutParams?
            if (isSplitView) {
                params?.scrollFlags =
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                toolbar.layoutParams = params
            } else {
                params?.scrollFlags = 0
                toolbar.layoutParams = params
            }
        }
    }

    fun updateBottomNavVisibility() {
        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
            ?.run { visibility = bottomNavVisibility }
    }

    /**
     * Adds the commenting bar as a child fragment or reuses the one already in the container, then
     * attaches it to the ViewModel and this fragment.
     */
    fun showCommentsFragment() {
        val activity = activity ?: return
        // Stops when the fragment cannot host a child transaction, such as while it is being
        // removed or is detached.
        if (activity.isFinishing || isRemoving || !isAdded) return

        // Reuse the commenting bar if it is already attached, otherwise add a new one
        commentFragment = childFragmentManager.findFragmentById(commentingBarId) as CommentListFragment?
        if (commentFragment == null) {
            // POST comments use the posts asset type; any other type uses files.
            commentFragment = CommentListFragment.newInstance(
                postId,
                if (commentType == CommentType.POST) {
                    AssetType.posts
                } else {
                    AssetType.files
                }
            )

            // The bar is tagged with its class simple name.
            childFragmentManager
                .beginTransaction()
                .run {
                    replace(
                        commentingBarId,
                        commentFragment!!,
                        CommentListFragment::class.java.simpleName
                    )
                    commit()
                }
        }

        // Both the new and the reused bar are reattached here, which restores the links cleared in
        // onDestroyView.
        viewModel.attachCommentsFragment(commentFragment)
        commentFragment?.attachListener(this)
    }

    /**
     * Only CommentUpload events whose assetId matches this post are handled; the id is compared as
     * text, so postId 42 matches "42".
     */
    fun discipleEventBusHandle(event: InAppEvent) {
        when (event) {
            is InAppEvent.CommentUpload -> {
                if (postId.toString() != event.assetId) return

                // An upload in progress shows an info message, and a finished upload without an
                // error reloads the list. A failed upload is ignored here.
                if (event.inProgress) {
                    showMessage(Message.Info(requireContext().getString(R.string.comment_uploading_shortly)))
                } else if (event.error == null) {
                    viewModel.refresh()
                }
            }
        }
    }

    /**
     * The Boolean value is not used; every emission resets the commenting bar's scroll.
     */
    fun focusOnTextInput(tmp: Boolean) {
        commentFragment?.resetScroll()
    }
}
