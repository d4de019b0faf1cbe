/*
 * Shows a group's posts as a full-screen, swipeable pager backed by a WallViewModel built from the
 * injected repositories. onCreate builds the ImmersiveAdapter, reads the group key from the
 * arguments and starts the view model, and onViewCreated attaches the pager and observes postsData
 * and errorData. The adapter calls back here for refreshes and next-page loads, and applyPostsData
 * pushes each successful list into the adapter. pendingReload tells a next-page result apart from
 * a refresh. groupKey must be set before viewModel is first read, because the lazy factory
 * captures it.
 */
package uk.co.valroro.domain.v2.wall

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_immersive.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onClick
import org.jetbrains.anko.uiThread
import platform.app.core.adapter.immersive.ImmersiveAdapter
import platform.app.core.analytics.screen.AnalyticsScreen
import platform.app.core.data.repository.model.paging.PagedList
import platform.app.core.data.repository.source.groups.GroupsRepository
import platform.app.core.data.repository.source.hashtags.HashtagsRepository
import platform.app.core.data.repository.source.posts.FeedRepository
import platform.app.core.data.repository.source.posts.PostsRepository
import platform.app.core.dialog.DialogManager
import platform.app.core.feature.viewmodel.factory.ViewModelFactory
import platform.app.core.feature.viewmodel.host.ViewModelHost
import platform.app.core.feature.wall.pager.WallPagerView
import platform.app.core.feature.wall.pager.WallViewModel
import platform.app.core.fragment.BaseFragment
import platform.app.core.theme.ViewTheme
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType
import uk.co.valroro.ui.common.LeftIconMode

class WallPagerImmersiveFragment : BaseFragment(), WallPagerView, ViewModelHost<WallViewModel> {

    @Inject
    lateinit var hashtagsRepository: HashtagsRepository

    @Inject
    lateinit var postsRepository: PostsRepository

    @Inject
    lateinit var feedRepository: FeedRepository

    @Inject
    lateinit var groupsRepository: GroupsRepository

    private lateinit var adapter: ImmersiveAdapter
    /**
     * Set while a next-page load is in flight. It blocks further loadAt calls, and it makes the
     * next successful result replace the adapter's posts without the page-reset check.
     */
    private var pendingReload: Boolean = false
    lateinit var groupKey: String

    init {
        // Injection runs in init, so the lateinit repositories are filled before onCreate and
        // before the lazy viewModel factory reads them.
        DiscipleApplication.appComponent.inject(this)
    }

    override fun getSectionId(): Int = 8

    /**
     * Uses the theme's "post_text" colour when a context is attached and falls back to the
     * resource colour otherwise. It is computed once and shared by the view model and loadAt.
     */
    private val textColor: Int by lazy {
        context?.let { ViewTheme.of(it) }?.colorOf("post_text")
            ?: ContextCompat.getColor(requireActivity(), R.color.post_text)
    }

    /**
     * First read in onCreate, after readGroupKeyArgument. Reading it earlier would hit an
     * uninitialized groupKey. ViewModelProviders keeps one instance per fragment scope, so the
     * factory runs only when none exists yet.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            WallViewModel(groupKey,
                    null,
                    user = currentUser(),
                    hashtagsRepository = hashtagsRepository,
                    postsRepository = postsRepository,
                    defaultColor = textColor,
                    leftIconMode = LeftIconMode.NONE,
                    isMyProfile = false,
                    groupsRepository = groupsRepository,
                    discovery = currentDiscovery(),
                    site = currentSite()
            )
        }).get(WallViewModel::class.java)
    }

    override fun sharedViewModel(): WallViewModel = viewModel

    override val analyticsScreen: AnalyticsScreen
        get() = AnalyticsScreen.immersiveWall()

    /**
     * Leaves the decision to the adapter for the page currently shown.
     */
    override fun canHandleBack(): Boolean {
        val position = viewPager.currentItem
        if (!adapter.canHandleBack(position)) return false
        return true
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Logs a group feed view for the post that has just come on screen, tagged with
            // groupKey.
            val postId = adapter.getPostAt(position).id
            DiscipleApplication.getInstance().analytics.postFeedView(postId, FeedType.group, groupKey)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads recent posts half a second after any activity result, whatever requestCode or
        // resultCode.
        Handler().postDelayed({ requestRecentPosts() }, 500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = ImmersiveAdapter(context = context(),
                refreshListener = { requestRecentPosts() },
                nextPageListener = { loadPostsIfNeeded() },
                wallPagerView = this
        )

        readGroupKeyArgument()

        viewModel.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.activity_immersive, container, false)

    override fun onPause() {
        super.onPause()
        viewModel.pause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resume()
        // Clearing first stops repeated resumes from stacking duplicate listeners on the pager.
        viewPager?.clearOnPageChangeListeners()
        viewPager?.addOnPageChangeListener(pageChangeListener)
        // Hides the status bar for this screen. The flags are reapplied on every resume.
        activity?.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapter

        close_button.onClick { activity?.onBackPressed() }

        viewModel.postsData.observe(viewLifecycleOwner, Observer { d -> d?.let { applyPostsData(it) } })

        // Any non-null error shows a dialog, whose callback then pops this destination.
        viewModel.errorData.observe(viewLifecycleOwner, Observer { e -> e?.let { navigateUp() } })
    }

    private fun loadPostsIfNeeded() {
        // Guarded so that a burst of next-page callbacks sends one loadAt until its result clears
        // pendingReload.
        if (!pendingReload && viewModel.canLoadMore()) {
            viewModel.loadAt(textColor)
            pendingReload = true
        }
    }

    private fun requestRecentPosts() {
        // Passes the current index plus one, so on page 4 the value is 5.
        viewModel.loadPosts(SortType.RECENT, viewPager.currentItem + 1)
    }

    private fun applyPostsData(data: PagedList<Post>) {
        // Non-success results leave the posts untouched but still reach notifyChanged.
        if (data is PagedList.Success) {

            if (pendingReload) {
                adapter.setPosts(data.items())
                pendingReload = false
            } else {
                // "0" remains when the current index is past the old list, as with an empty
                // adapter.
                var postId = "0"
                if (viewPager.currentItem < adapter.getPosts().size)
                    postId = adapter.getPosts()[viewPager.currentItem].id
                // Go back to the first page when the post at the current position has changed
                doAsync {
                    // This runs later on the UI thread, after setPosts and openPost below. It
                    // compares the new list against the postId captured beforehand.
                    uiThread {
                        if (data.items().size > viewPager.currentItem) {
                            if (postId != data.items()[viewPager.currentItem].id)
                                viewPager.currentItem = 0
                        }
                    }
                }
                adapter.setPosts(data.items())

                // Parses the captured id as an Int, so ids must be numeric. With no current post
                // this passes 0.
                adapter.openPost(postId.toInt(), requireActivity())
            }
        }
        adapter.notifyChanged()
    }

    private fun readGroupKeyArgument() {
        arguments?.let {
            // The arguments must carry ARG_GROUP_KEY, as createArguments builds them. Without
            // arguments, groupKey stays uninitialized when viewModel is created.
            groupKey = it.getString(ARG_GROUP_KEY)!!
        }
    }

    private fun navigateUp() {
        DialogManager.showSimpleError(activity) { findNavController().navigateUp() }
    }

    override fun moveToNextPage() {
        // Smooth-scrolls one page forward. ViewPager clamps the index at the last page.
        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    companion object Factory {
        private const val ARG_GROUP_KEY = "ARG_GROUP_KEY"

        /**
         * Builds the Bundle that readGroupKeyArgument expects.
         */
        fun createArguments(groupKey: String): Bundle {
            val b = Bundle()
            b.putString(ARG_GROUP_KEY, groupKey)
            return b
        }
    }
}
