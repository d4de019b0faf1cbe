/*
 * Shows a group's posts one per page in a ViewPager and drives its ImmersiveAdapter from a
 * GroupViewModel's posts LiveData. onCreate must inject the repositories and read the group key
 * before anything touches the lazy view model, because the view model's factory reads both.
 * handlePosts either fills in a page that loadInitialPosts requested, or swaps in new content and
 * returns to the first page if a different post now sits at the current position. onResume
 * subscribes the view model and onPause clears it and cancels the delayed reload.
 */
package uk.co.valroro.domain.wall.immersive

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import app.actionbar.ActionBarSettings
import app.dialog.showMessageDialog
import app.ext.CreatorViewModelFactory
import app.ext.ViewModelHolder
import app.ext.getDiscipleApplication
import app.ext.setNavigationBarAppearance
import app.ui.BaseActionBarFragment
import groupdetail.GroupViewModel
import groupdetail.RefreshListener
import app.groups.GroupRepository
import app.hashtags.HashtagRepository
import immersive.ImmersiveAdapter
import javax.inject.Inject
import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread
import app.paging.ListState
import app.feed.posts.PostsApi
import posts.PostsCache
import app.ui.resources.ViewIds
import ui.style.contextComponent
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.theme.widget.image.DAppCompatImageView

class WallPagerImmersiveFragment : BaseActionBarFragment(), RefreshListener,
    ViewModelHolder<GroupViewModel> {

    /**
     * Uses the theme's named colour when the context component supplies one, else the resource
     * colour; because it calls requireActivity, the first read must happen while attached.
     */
    private val postTextColor: Int by lazy {
        context?.contextComponent()?.getColorByName("post_text")
        ?: ContextCompat.getColor(requireActivity(), R.color.post_text)
    }

    /**
     * The JvmName keeps this property's getter from clashing with the explicit getViewModel()
     * override below.
     */
    @get:JvmName("viewModelOf")
    private val viewModel: GroupViewModel by lazy {
        // ViewModelProvider calls this factory only when no GroupViewModel is stored for this
        // fragment, so the arguments are captured once, at first creation.
        ViewModelProvider(this, CreatorViewModelFactory {
            GroupViewModel(groupKey, null, accountRepository, hashtagsRepository, postsRepository,
                postTextColor, LeftIconMode.NONE, false, groupsRepository, subscriptionsRepository,
                appRepository)
        }).get(GroupViewModel::class.java)
    }

    @Inject
    lateinit var postsRepository: PostsApi
    @Inject
    lateinit var hashtagsRepository: HashtagRepository
    @Inject
    lateinit var postsCache: PostsCache
    @Inject
    lateinit var groupsRepository: GroupRepository

    private lateinit var adapter: ImmersiveAdapter

    private val handler = Handler(Looper.getMainLooper())
    private var pendingRunnable: Runnable? = null

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        // Logs a group feed view for the post at the newly selected page.
        override fun onPageSelected(position: Int) {
            getDiscipleApplication().analytics()
                .postFeedView(adapter.getPost(position).id, FeedType.group, groupKey)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
    }

    companion object FragmentArgs {
        private const val ARG_GROUP_KEY = "ARG_GROUP_KEY"

        /**
         * Builds the bundle that loadGroupKey reads; the key is required, since loadGroupKey
         * asserts it is non-null.
         */
        fun createArgs(groupKey: String): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_GROUP_KEY, groupKey)
            return bundle
        }
    }

    /**
     * True between loadInitialPosts requesting a page and handlePosts receiving it, so that
     * Replaced state is treated as a requested page rather than a refresh.
     */
    private var pageLoaded = false
    lateinit var groupKey: String

    override fun onRefresh() {
        val viewPager = requireView().findViewById<ViewPager>(ViewIds.pager)
        // Advances one page with animation, for example from item 3 to item 4.
        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    override fun provideViewModel(): GroupViewModel = viewModel

    override fun getViewModel(): GroupViewModel = viewModel

    override fun getToolbarConfig(): ActionBarSettings {
        return ActionBarSettings.FACTORY.default()
    }

    override fun getBottomNavVisibility(): Int = View.GONE

    private fun loadNextPage() {
        val viewPager = requireView().findViewById<ViewPager>(ViewIds.pager)
        // Passes the index after the current page, for example 5 when showing item 4.
        viewModel.applySort(SortType.RECENT, viewPager.currentItem + 1)
    }

    private fun loadInitialPosts() {
        // Requests at most one page while a request is pending, and only while the view model
        // reports more posts.
        if (!pageLoaded && viewModel.hasMorePosts()) {
            viewModel.setPageSize(postTextColor)
            pageLoaded = true
        }
    }

    private fun showNoGroupDialog() {
        // Does nothing when detached; dismissing the dialog pops this screen off the back stack.
        val context = context ?: return

        context.showMessageDialog(message = context.getString(R.string.no_group_found))
        { _, _ ->
            findNavController().popBackStack()
        }
    }

    private fun loadGroupKey() {
        arguments?.let {
            // Throws if the arguments lack the key; with no arguments at all, groupKey stays unset
            // and the later view model access fails.
            groupKey = it.getString(ARG_GROUP_KEY)!!
        }
    }

    override fun onBackPressed2(): Boolean {
        val itemIndex = requireView().findViewById<ViewPager>(ViewIds.pager).currentItem
        // The adapter decides whether back is consumed for the current page.
        return adapter.canGoBack(itemIndex)
    }

    /**
     * Reloads the posts shortly after a result is delivered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // keep a reference so the pending reload can be cancelled in onPause()
        pendingRunnable = Runnable {
            loadNextPage()
        }
        // Runs loadNextPage 500 ms later on the main looper, unless onPause removes it first.
        handler.postDelayed(pendingRunnable!!, 500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before loadGroup, whose view model factory reads the injected
        // repositories.
        getDiscipleApplication().appComponent().inject(this)
        adapter = ImmersiveAdapter(requireContext(), createBillingSession(),
            { loadNextPage() }, { loadInitialPosts() }, this)
        loadGroupKey()
        viewModel.loadGroup()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_immersive, container, false)
    }

    override fun onDestroyView() {
        // Clears the adapter's disposables before the view goes away.
        adapter.disposables.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        // Undoes the appearance set in onResume, then stops the delayed reload and the view
        // model's work.
        setNavigationBarAppearance(requireActivity(), statusBarInitialized = true)
        super.onPause()
        pendingRunnable?.let(handler::removeCallbacks)
        viewModel.clear()
    }

    override fun onResume() {
        super.onResume()

        setNavigationBarAppearance(requireActivity(), statusBarInitialized = false)
        viewModel.subscribe()

        view?.findViewById<ViewPager>(ViewIds.pager)?.apply {
            // Clearing first stops repeated resumes from registering the listener more than once.
            clearOnPageChangeListeners()
            addOnPageChangeListener(pageChangeListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps two pages on each side of the current one alive.
        requireView().findViewById<ViewPager>(ViewIds.pager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager>(ViewIds.pager).adapter = adapter

        requireView().findViewById<DAppCompatImageView>(ViewIds.backButton).setOnClickListener {
            activity?.onBackPressed()
        }

        viewModel.posts.observe(viewLifecycleOwner, Observer {
            // Null values are ignored.
            it?.also(::handlePosts)
        })

        viewModel.postsError.observe(viewLifecycleOwner, Observer {
            // Any non-null error shows the no-group dialog.
            it?.also {
                showNoGroupDialog()
            }
        })
    }

    /**
     * Only a Replaced state changes the adapter's posts; every state ends with a change
     * notification.
     */
    private fun handlePosts(posts: ListState<Post>) {
        if (posts is ListState.Replaced) {
            if (pageLoaded) {
                adapter.addPosts(posts.items)
                pageLoaded = false
            } else {
                // This default stays when the current index lies beyond the adapter's posts, for
                // example with an empty adapter.
                var postId = "0"
                val currentItemIndex = requireView().findViewById<ViewPager>(ViewIds.pager).currentItem
                if (currentItemIndex < adapter.getPosts().size) {
                    postId = adapter.getPosts()[requireView().findViewById<ViewPager>(ViewIds.pager).currentItem].id
                }

                // back to the first page when a different post now sits at the current position
                async {
                    // uiThread posts this check to the main thread, so it runs after addPosts and
                    // openPost below; for example, if index 2 showed post A and the new list has
                    // post B at index 2, the pager jumps to 0, while a list with fewer than three
                    // items causes no jump.
                    uiThread {
                        if (posts.items.size > requireView().findViewById<ViewPager>(ViewIds.pager).currentItem &&
                            postId != posts.items[requireView().findViewById<ViewPager>(ViewIds.pager).currentItem].id) {
                            requireView().findViewById<ViewPager>(ViewIds.pager).setCurrentItem(0)
                        }
                    }
                }
                adapter.addPosts(posts.items)
                // Refreshes the page at the current pager position.
                adapter.openPost(currentItemIndex, requireActivity())
            }
        }
        // Notifies for every state, Replaced or not.
        adapter.notifyPostsChanged()
    }
}

/**
 * Exposes the fragment's subscriptionRepository under the name the view model factory uses.
 */
private val WallPagerImmersiveFragment.subscriptionsRepository
    get() = subscriptionRepository

/**
 * Shortcut to the application's analytics facade used by the page listener.
 */
private fun uk.co.valroro.application.DiscipleApplication.analytics() = analyticsFacade()

/**
 * Default action bar settings for this screen.
 */
private fun ActionBarSettings.Factory.default() = defaultSettings()

/**
 * Forwards to the app.ext helper of the same name.
 */
private fun setNavigationBarAppearance(activity: android.app.Activity, statusBarInitialized: Boolean) =
    app.ext.setNavigationBarAppearance(activity, statusBarInitialized)

/**
 * Back scrolls the page's post to its top first; it is consumed while there was room to scroll.
 */
private fun ImmersiveAdapter.canGoBack(position: Int) = scrollPageToTop(position)

/**
 * Reads getPlaybackState(), whose result onDestroyView clears.
 */
private val ImmersiveAdapter.disposables
    get() = getPlaybackState()

/**
 * Replaces the adapter's posts with the given list.
 */
private fun ImmersiveAdapter.addPosts(posts: List<Post>) = setPosts(posts)

/**
 * Refreshes the page at the given position, using the activity passed in.
 */
private fun ImmersiveAdapter.openPost(position: Int, activity: android.app.Activity) = refreshPageAt(position, activity)

/**
 * Plain notifyDataSetChanged, called after every posts state.
 */
private fun ImmersiveAdapter.notifyPostsChanged() = notifyDataSetChanged()
