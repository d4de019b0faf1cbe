/*
 * Shows the comments of one post or file in a RecyclerView fed by a CommentDetailViewModel, with a
 * child AddCommentFragment as the commenting bar. The arguments written by BundleFactory are read
 * lazily and passed, with the injected repositories, into the view model factory. onViewCreated
 * binds the view model's LiveData and Rx streams to the list, the refresh spinner, the action bar
 * and the LinkNavigator screens. Injection in onCreate must come before any lazy property is read,
 * because those properties use the injected fields. Subscriptions live in per-ViewStage composites
 * and in trash: the view ones are released in onDestroyView and the CREATE ones in onDestroy.
 */
package uk.co.valroro.domain.post

import app.account.AccountApi
import addcomment.AddCommentFragment
import addcomment.CommentDetailViewModel
import addcomment.CommentType
import addcomment.UIReadyListData
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import billing.BillingRepositoryFactory
import cache.PostCache
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.comments2.CommentsService
import app.dialog.EmailConfirmationFragment
import app.disposable.DisposableOwner
import app.inapp.events.InAppEventHub
import app.ext.CountProvider
import app.ext.CreatorViewModelFactory
import app.ext.applyNavigationBarColor
import app.ext.getAppComponent
import feed2.FeedAdapter
import haptics.HapticFeedback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ui.widget.hideKeyboardFor
import kotlinx.android.synthetic.main.activity_comments_v2.*
import app.links.LinkNavigatorImpl as LinkNavigator
import app.links.ExternalLink
import app.links.WallActionsHandler
import app.post.model.VideoOpenData
import io.reactivex.Observable
import app.mediapicker.DefaultNavigationHandler
import app.injection3.SubscriptionDialog
import app.feed.posts.PostRepository2
import app.scope.ScopedDisposables
import app.scope.ViewStage
import app.scope.nonNullObserver
import scope.observeData
import app.scope.subscribeWithFunction
import app.scope.subscribeWithKFunction
import snackbar.SnackbarHelper
import ui.style.contextComponent
import ui.style.fragmentComponent
import app.subscription.SubscriptionState
import app.subscription3.DialogType
import app.subscription3.SubscriptionDialogs
import app.ui.BackPressHandler
import app.ui.BottomNavHolder
import app.actionbar.ActionBarSettings
import app.actionbar.HashtagActionBar
import androidx.appcompat.app.AppCompatActivity
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.repository.app.AppRepository
import events.SingleUseEvent
import uk.co.valroro.model.AssetType
import uk.co.valroro.theme.widget.button.DFloatingActionButton
import app.wall.preview.PostOnWallNavigator

/**
 * Displays the comments of a specific post.
 */
class CommentsFragmentV2 : Fragment(), ScopedDisposables, DisposableOwner, BottomNavHolder,
    BackPressHandler, CountProvider {

    /**
     * Every injected field is filled by getAppComponent().inject in onCreate, and reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var postsRepository: PostRepository2

    @Inject
    lateinit var commentsRepository: CommentsService

    @Inject
    lateinit var accountRepository: AccountApi

    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    @Inject
    lateinit var subscriptionRepository: SubscriptionState

    @Inject
    lateinit var appRepository: AppRepository

    @Inject
    lateinit var discipleEventBus: InAppEventHub

    @Inject
    lateinit var postsCache: PostCache

    @Inject
    lateinit var androidBillingRepositoryFactory: BillingRepositoryFactory

    @Inject
    lateinit var subscriptionVM: SubscriptionDialogs

    @Inject
    lateinit var analyticsEventsFacade: AnalyticsEventsFacade

    @Inject
    lateinit var heptic: HapticFeedback

    @Inject
    lateinit var postOnWallNavigation: PostOnWallNavigator

    /**
     * Created in onViewCreated for each view, so it always holds the current view's
     * snackbar_container.
     */
    lateinit var snackbarHelper: SnackbarHelper

    /**
     * Holds subscriptions added with addToTrash: postDeleted and subscriptionChanged from
     * onViewCreated, and resetEditComment from showCommentingBar.
     */
    override val trash: CompositeDisposable = CompositeDisposable()

    /**
     * Keyed by ViewStage, so disposeScope can release only the VIEW subscriptions in onDestroyView
     * and the CREATE ones in onDestroy.
     */
    override val scopeMap: MutableMap<ViewStage, CompositeDisposable> = LinkedHashMap()

    /**
     * A missing ID argument yields 0, while missing arguments altogether make requireArguments
     * throw.
     */
    private val postId: Long by lazy { requireArguments().getLong(ID, 0) }
    /**
     * The string "-1" means no target comment, so an argument of "-1" becomes null and any other
     * value is kept as is.
     */
    private val commentId: String? by lazy {
        requireArguments().getString(COMMENT_ID, null)
            .takeIf { it != "-1" }
    }
    /**
     * Bundle.getString with a default returns "" both when the key is missing and when null was
     * stored, so a null title from newArguments is read back as "".
     */
    private val title: String? by lazy { requireArguments().getString(TITLE_STRING, "") }
    /**
     * A missing TYPE falls back to POST, and a stored name that is not a CommentType constant
     * makes valueOf throw IllegalArgumentException.
     */
    private val commentType: CommentType by lazy {
        val typeEnum: String = requireArguments().getString(TYPE, CommentType.POST.name)
        CommentType.valueOf(typeEnum)
    }
    /**
     * Built on first use, which comes from handleSubscriptionEvent, so the fragment must be
     * attached to a FragmentActivity by then.
     */
    val billingController by lazy {
        androidBillingRepositoryFactory.create(activity as FragmentActivity)
    }
    /**
     * Resolved once from the context's theme component and handed to the view model.
     */
    private val postTextColor: Int by lazy { contextComponent(requireContext()).colorOf("post_text") }

    /**
     * ViewModelProvider keeps one instance per fragment store, so this factory lambda runs only
     * when none exists yet, and the arguments and threaded-comments flag are taken at that first
     * creation.
     */
    val vm: CommentDetailViewModel by lazy {
        ViewModelProvider(
            this,
            CreatorViewModelFactory {
                val context = requireContext()
                CommentDetailViewModel(
                    context.applicationContext as Application,
                    analyticsEventsFacade,
                    postsCache,
                    heptic,
                    discipleEventBus,
                    postsRepository,
                    accountRepository,
                    commentsRepository,
                    subscriptionRepository,
                    postId,
                    postTextColor,
                    appRepository.appFeatures().threadedCommentsEnabled(),
                    commentType,
                    title,
                    commentId,
                    true,
                    subscriptionVM
                )
            }
        ).get(CommentDetailViewModel::class.java)
    }

    /**
     * Built from the view model's feedController, bound to this fragment in onViewCreated and
     * detached again in onDestroyView.
     */
    val commentsPresenter: LinkNavigator by lazy {
        LinkNavigator(
            this,
            vm.feedController,
            vm,
            deepLinkExecutor,
            resources,
            accountRepository,
            postOnWallNavigation
        )
    }

    /**
     * Lives as long as the fragment, so each new view reuses it and only calls attachViewModel
     * again.
     */
    private val commentsAdapter: FeedAdapter = FeedAdapter()
    /**
     * Set by showCommentingBar and used for back presses and resetting the bar's state.
     */
    private var addCommentFragment: AddCommentFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields and the lazy properties
        // built on them can be used from here on.
        getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-limits layout flag is cleared so the window lays out inside the system bars;
        // onResume clears it again.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        return inflater.inflate(R.layout.activity_comments_v2, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the subscriptions tied to the fragment's own lifetime rather than to its view.
        disposeScope(ViewStage.CREATE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the bindings made in onViewCreated: the snackbar, the presenter, the view model's
        // listener (so the view model stops holding the AddCommentFragment) and the VIEW-scoped
        // streams.
        snackbarHelper.unbind(vm)

        commentsPresenter.onViewDetached()
        vm.setListener(null)
        disposeScope(ViewStage.VIEW)
        clear()
    }

    override fun onPause() {
        super.onPause()
        // Each pause calls refresh on the view model, and onResume subscribes and loads again.
        vm.refresh()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The result is forwarded to every child fragment, the commenting bar included, after this
        // fragment's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // allow child fragments to handle
        childFragmentManager.fragments
            .forEach {
                it.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
    }

    override fun onResume() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onResume()
        vm.subscribe()
        // The load starts once the view model listens: what the server answers before would be lost.
        vm.loadMoreIfNeeded()
        // Hides the bottom navigation because bottomNavVisibility is GONE.
        updateBottomNavVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navigationHandler = DefaultNavigationHandler(requireActivity())
        // The adapter is attached to the view model before bindViewModel, so the first
        // commentsState value reaches a ready list.
        comments_rv.layoutManager = LinearLayoutManager(view.context)
        comments_rv.adapter = commentsAdapter
        commentsAdapter.attachViewModel(vm)
        // Created for each new view, so it always holds that view's snackbar_container;
        // onDestroyView relies on it being set here.
        snackbarHelper = SnackbarHelper(
            requireContext(),
            snackbar_container,
            activity?.findViewById<View>(R.id.error_snackbar)
        )
        snackbarHelper.bind(this, vm)
        bindViewModel(navigationHandler)

        // Observed with viewLifecycleOwner, so dialog requests stop with the view.
        vm.subscriptionState.observe(viewLifecycleOwner) { dialogType ->
            handleSubscriptionEvent(dialogType)
        }

        commentsPresenter.bind(this)
        // A postDeleted emission takes the user back up the navigation stack.
        addToTrash(
            vm.feedController.postDeleted()
                .subscribe { findNavController().navigateUp() }
        )
        // This local reads from the fragment component and shadows the lazy postTextColor taken
        // from the context component.
        val postTextColor = fragmentComponent(this).colorOf("post_text")
        view_swipe_refresh.setColorSchemeColors(postTextColor)

        val postBackgroundColor = fragmentComponent(this).colorOf("post_background")
        view_swipe_refresh.setProgressBackgroundColorSchemeColor(postBackgroundColor)

        // Pull to refresh reloads comments; the spinner is switched off through loadingState and
        // loadingStateChange.
        view_swipe_refresh.setOnRefreshListener {
            vm.loadComments()
        }
        // The host's create-post button, if it has one, is hidden on this screen.
        activity?.findViewById<DFloatingActionButton>(R.id.create_post_fab)?.visibility = View.GONE

        // Any change of subscription reloads the comments, handled on the main thread because the
        // reload touches the view model from there.
        addToTrash(
            subscriptionRepository.subscriptionChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { vm.loadComments() }
        )
    }

    private fun loadingStateChange(isLoading: Boolean) {
        view_swipe_refresh.isRefreshing = isLoading
    }

    /**
     * Only the two dialog types act, and null or any other value does nothing.
     */
    fun handleSubscriptionEvent(dialogType: DialogType?) {
        when (dialogType) {
            DialogType.SUBSCRIPTION_DIALOG -> SubscriptionDialog.LAUNCHER.show(
                requireActivity(),
                billingController
            )
            DialogType.CONFIRM_EMAIL_DIALOG -> {
                // Without a current account the email is null and is passed on as such.
                val account: Account? = accountRepository.getCurrentAccount()
                val email = account?.email
                EmailConfirmationFragment.showEmailConfirmation(email, childFragmentManager)
            }
            else -> Unit
        }
    }

    private fun setActionBarSettings(settings: ActionBarSettings) {
        val activity = activity
        // The stream helper is applied only when the host is a MainNavActivity.
        if (activity is MainNavActivity) {
            activity.streamHelper.applyTo(activity, settings)
        }
        val actionBarLayout: View? = this.activity?.findViewById<View>(R.id.actionbar_layout)
        // The bar is made visible first, and its final visibility is set from the settings further
        // down.
        actionBarLayout?.visibility = View.VISIBLE
        this.activity?.findViewById<BottomNavigationView?>(R.id.bottom_nav_view)
            ?.visibility = bottomNavVisibility
        actionBarLayout?.visibility = if (settings.isActionBarVisible()) View.VISIBLE else View.GONE

        // getCount returns the post_background colour, which becomes the system navigation bar
        // colour.
        requireActivity().applyNavigationBarColor(getCount())

        val toolbar = this.activity?.findViewById<Toolbar>(R.id.tb)
        val layoutParams =
            toolbar?.layoutParams as AppBarLayout.LayoutParams?
        if (this.isActionBarHidden) {
            layoutParams?.scrollFlags =
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            toolbar?.layoutParams = layoutParams
        } else {
            layoutParams?.scrollFlags = 0
            toolbar?.layoutParams = layoutParams
        }
    }

    val isActionBarHidden: Boolean
        get() {
            return false
        }

    fun updateBottomNavVisibility() {
        activity?.findViewById<BottomNavigationView?>(R.id.bottom_nav_view)?.visibility =
            bottomNavVisibility
    }

    /**
     * Read by updateBottomNavVisibility and setActionBarSettings, so the bottom navigation stays
     * hidden on this screen.
     */
    override val bottomNavVisibility: Int
        get() {
            return View.GONE
        }

    /**
     * The event's id is consumed, and only a non-null id leads to a scroll.
     */
    private fun observerHighlightCommment(event: SingleUseEvent<String?>) {
        val id = event.consume()
        id?.let {
            observerScrollToComment(it)
        }
    }

    /**
     * The as? cast skips the scroll for any other layout manager; an offset of 0 puts the comment
     * at the top of the list.
     */
    private fun observerScrollToComment(id: String) {
        (comments_rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
            commentsAdapter.positionOf(id), 0
        )
    }

    val commentingBarContainerId: Int
        get() {
            return R.id.commenting_bar_container
        }

    fun showCommentingBar() {
        val activity: Activity? = activity
        // Returns before touching childFragmentManager when the activity is gone or finishing or
        // this fragment is being removed or is not added.
        if (activity == null || activity.isFinishing || isRemoving || !isAdded) {
            return
        }
        // A bar already in the container, for example one restored with the fragment, is reused so
        // a second one is not stacked on top.
        addCommentFragment = childFragmentManager.findFragmentById(commentingBarContainerId) as AddCommentFragment?
        if (addCommentFragment == null) {
            // POST comments use the posts asset type, and every other CommentType uses files.
            val assetType: AssetType =
                if (commentType === CommentType.POST) AssetType.posts else AssetType.files
            addCommentFragment = AddCommentFragment.newInstance(postId, assetType)
            // commitNow attaches the bar at once, so setListener and resetEditComment below work
            // on an added fragment.
            childFragmentManager.beginTransaction()
                .add(
                    commentingBarContainerId,
                    addCommentFragment!!,
                    AddCommentFragment::class.java.simpleName
                ).commitNow()
        }
        vm.setListener(addCommentFragment)
        addCommentFragment?.let {
            // Each call adds one more resetEditComment subscription to trash; every emitted text
            // is passed to startEditing as a string with false.
            addToTrash(
                it.resetEditComment()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { s -> vm.startEditing(s.toString(), false) }
            )
        }
    }

    /**
     * LiveData goes through observeData and Rx streams through VIEW-scoped subscriptions, so
     * everything bound here is released in onDestroyView.
     */
    fun bindViewModel(navigationHandler: DefaultNavigationHandler) {
        observeData(vm.commentsState, nonNullObserver(::refreshList))
        observeData(vm.loadingState, nonNullObserver(::loadingStateChange))
        observeData(vm.titleState, nonNullObserver(::setActionBarSettings))

        // wallWidget is a WallActionsHandler whose streams are given this screen's names by the
        // extensions at the end of the file.
        val postsVM = vm.wallWidget

        subscribeWithFunction(ViewStage.VIEW, postsVM.tagClicks(), {
            commentsPresenter.openTaggedScreen(navigationHandler, requireActivity(), it)
        }, vm)

        subscribeWithFunction(ViewStage.VIEW, postsVM.accountProfileClicks(), {
            commentsPresenter.openProfileWithAccount(navigationHandler, it)
        }, vm)

        subscribeWithFunction(ViewStage.VIEW, postsVM.externalLinkClicks(), {
            commentsPresenter.openExternalLink(navigationHandler, requireActivity(), it)
        }, vm)

        subscribeWithFunction(ViewStage.VIEW, postsVM.galleryClicks(), {
            commentsPresenter.openImageGallery(navigationHandler, it)
        }, vm)

        subscribeWithFunction(ViewStage.VIEW, postsVM.videoClicks(), {
            commentsPresenter.openVideo(navigationHandler, it)
        }, vm)

        subscribeWithFunction(ViewStage.VIEW, postsVM.replyRequests, {
            commentsPresenter.openImage(navigationHandler, it)
        }, vm)

        subscribeWithFunction(ViewStage.VIEW, postsVM.profileClicks(), {
            commentsPresenter.openProfile(navigationHandler, it)
        }, vm)

        // The emitted value is ignored: every emission clears the commenting bar's state.
        subscribeWithFunction(ViewStage.VIEW, vm.commentInputVisible, {
            resetCommentsList()
        }, vm)

        // Each id from commentTextSubject scrolls the list to that comment.
        subscribeWithKFunction(ViewStage.VIEW, vm.commentTextSubject, ::observerScrollToComment, vm)

        observeData(vm.errorMessage, nonNullObserver(::observerHighlightCommment))

        // Only a true value shows the bar, while false and null are ignored; repeated true values
        // call showCommentingBar again, which reuses the existing bar.
        observeData(vm.extraState, Observer { isListInitialed -> if (isListInitialed == true) showCommentingBar() })
    }

    private fun refreshList(listData: UIReadyListData) {
        // The view model's comment list replaces the adapter's contents, with false as the second
        // argument.
        commentsAdapter.setComments(listData.comments, false)
    }

    override fun getCount(): Int =
        fragmentComponent(this).colorOf("post_background")

    /**
     * The commenting bar gets the press first, and only when it does not handle it is the keyboard
     * hidden and false returned to the caller.
     */
    override fun onBackPressed(): Boolean {
        val handled = addCommentFragment?.onBackPressed() == true
        if (!handled) {
            hideKeyboardFor()
        }
        return handled
    }

    fun resetCommentsList() {
        // Does nothing until showCommentingBar has set the bar.
        addCommentFragment?.clearState()
    }

    /**
     * Argument keys shared by newArguments and the lazy readers above.
     */
    companion object BundleFactory {
        private const val ID: String = "ID"
        private const val COMMENT_ID: String = "COMMENT_ID"
        private const val SHOW_COMMENTS: String = "scrollToCommentsSection"
        private const val TITLE_STRING: String = "title"
        private const val TYPE: String = "type"

        /**
         * commentId is stored as given, and a null or "-1" id is read back as null; the type is
         * stored by name for CommentType.valueOf to parse.
         */
        fun newArguments(
            postId: Long,
            commentId: String?,
            showCommentsSection: Boolean,
            title: String?,
            commentType: CommentType
        ): Bundle {
            val args = Bundle()
            args.putLong(ID, postId)
            args.putString(COMMENT_ID, commentId)
            args.putBoolean(SHOW_COMMENTS, showCommentsSection)
            args.putString(TITLE_STRING, title)
            args.putString(TYPE, commentType.name)
            return args
        }

        /** newArguments under the names the navigation passes them by. */
        fun createArguments(
            entityId: Long,
            commentId: String?,
            showKeyboard: Boolean,
            commentTitle: String?,
            type: CommentType
        ): Bundle = newArguments(entityId, commentId, showKeyboard, commentTitle, type)
    }
}

// The post's action streams and the link navigator's screens, under the names this screen uses.

/** The id of the post once it is deleted. */
private fun WallActionsHandler.postDeleted(): Observable<String> = replyClicks

private fun WallActionsHandler.tagClicks(): Observable<String> = hashTagClicks

private fun WallActionsHandler.accountProfileClicks(): Observable<Long> = authorClicks

private fun WallActionsHandler.externalLinkClicks(): Observable<ExternalLink> = linkClicks

/**
 * The pair of a string list and an Int is handed unchanged to openGallery.
 */
private fun WallActionsHandler.galleryClicks(): Observable<Pair<ArrayList<String>, Int>> = imageClicks

/**
 * Video opens come from the handler's buttonClicksSubject.
 */
private fun WallActionsHandler.videoClicks(): Observable<VideoOpenData> = buttonClicksSubject

private fun WallActionsHandler.profileClicks(): Observable<Long> = avatarClicks

/**
 * Author clicks open the profile through openAuthorProfile, while avatar clicks use
 * openAvatarProfile below.
 */
private fun LinkNavigator.openProfileWithAccount(navigationHandler: DefaultNavigationHandler, profileId: Long) =
    openAuthorProfile(navigationHandler, profileId)

private fun LinkNavigator.openImageGallery(navigationHandler: DefaultNavigationHandler, images: Pair<ArrayList<String>, Int>) =
    openGallery(navigationHandler, images)

private fun LinkNavigator.openProfile(navigationHandler: DefaultNavigationHandler, profileId: Long) =
    openAvatarProfile(navigationHandler, profileId)

/** Tells each change of the member's subscription. */
private fun SubscriptionState.subscriptionChanged(): Observable<Boolean> = pushSubject

/**
 * Only reached from setActionBarSettings when the host is a MainNavActivity.
 */
private fun HashtagActionBar.applyTo(activity: AppCompatActivity, settings: ActionBarSettings) =
    applySettings(activity, settings)

/** The bar shows while its toolbar is on. */
private fun ActionBarSettings.isActionBarVisible(): Boolean = toolBarEnabled
