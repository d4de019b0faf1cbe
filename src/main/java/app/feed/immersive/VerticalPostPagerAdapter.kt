package app.feed.immersive

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import app.ext.getDiscipleApplication
import app.subscription.BillingClient
import app.subscription.SubscriptionState
import app.video.VideoChainSource
import groupdetail.RefreshListener
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.view.DiscipleVideoContainer
import io.reactivex.disposables.CompositeDisposable

/**
 * Shows each post as its own vertically scrolling list. Each instantiated page's content adapter
 * is kept in pageHolders, keyed by its pager position.
 */
class VerticalPostPagerAdapter(context: Context,
                               val billingServiceManager: BillingClient,
                               val onRefresh: () -> Unit,
                               val onLoadNext: () -> Unit,
                               val swipeRightListener: RefreshListener) : PagerAdapter() {



    @Inject
    lateinit var subscriptionRepository: SubscriptionState

    @Inject
    lateinit var videoRepository: VideoChainSource

    @Inject
    lateinit var appRepository: AppRepository

    private var swipeRefreshLayout : SwipeRefreshLayout? = null

    /**
     * One instance is shared by every page's content adapter, so all pages read and write the same
     * playback state object.
     */
    private val playbackState = CompositeDisposable()
    private val posts = ArrayList<Post>()
    /**
     * Holds only pages that are currently instantiated. Entries are added in instantiateItem and
     * removed in destroyItem, so lookups for other positions return null.
     */
    private val pageHolders = HashMap<Int, VerticalPostContentAdapter>()

    init{
        // Injection runs in the constructor, so the lateinit repositories are set before
        // instantiateItem passes them to page adapters.
        context.getDiscipleApplication().appComponent.inject(this)
    }

    /**
     * Stop the progress indicator that is displayed when the pager is being refreshed
     */
    fun stopRefreshing() {
        // Refers to the layout of the page instantiated last, which is not necessarily the page on
        // screen.
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Refresh the page at [position] if it is currently instantiated
     */
    fun refreshPageAt(position: Int, context: Context) {
        // Does nothing when the page at position is not instantiated.
        pageHolders[position]?.populateItems(context)
    }

    /**
     * attempt to scroll the post contents at [position] to the topmost item
     */
    fun scrollPageToTop(position : Int) : Boolean {
        val viewHolder = pageHolders.get((position))

        // Returns false both when the page is not instantiated and when its list cannot scroll
        // further up.
        return if(viewHolder != null) scrollToFirstItem(viewHolder.context, viewHolder.layoutManager) else false
    }

    /**
     * initializes the dataset used to popular the view pager
     */
    fun setPosts(data : List<Post>) {
        posts.clear()
        posts.addAll(data)

        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)

        // Dropping the adapter makes refreshPageAt and scrollPageToTop ignore this position until
        // it is instantiated again.
        pageHolders.remove(position)
    }

    override fun getCount(): Int {
        return posts.size
    }


    /*
     * Always report that the position of the object changed. This makes sure that instantiateItem() is called
     * for every page each time the data set is updated, so its contents are repopulated
     */
    override fun getItemPosition(objectView: Any): Int {
        return POSITION_NONE;
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val post = posts[position]
        val scrollView = LayoutInflater.from(container.context).inflate(R.layout.item_wall_immersive_vertical_post, container, false) as ViewGroup

        val layoutManager = LinearLayoutManager(scrollView.context, RecyclerView.VERTICAL, false)
        swipeRefreshLayout = scrollView.findViewById(R.id.swipeRefresh)

        scrollView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            onRefresh()
        }

        scrollView.findViewById<DiscipleVideoContainer>(R.id.viewpagerVideoContent).setLayoutManager(layoutManager)

        val adapter = VerticalPostContentAdapter(scrollView.context, post, layoutManager, billingServiceManager, subscriptionRepository, videoRepository, swipeRightListener, playbackState)

        scrollView.findViewById<DiscipleVideoContainer>(R.id.viewpagerVideoContent).setAdapter(adapter)
        scrollView.findViewById<DiscipleVideoContainer>(R.id.viewpagerVideoContent).setOnFlingListener(null)

        //stop the refreshing indicator
        scrollView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setRefreshing(false)

        container.addView(scrollView)

        scrollView.findViewById<DiscipleVideoContainer>(R.id.viewpagerVideoContent).setOnTouchListener({
            view: View, motionEvent: MotionEvent ->
            //allow the parent of the post's ScrollView to intercept touch events again
            val postScrollView = scrollView.findViewById<ScrollView>(R.id.videoPostScrollView)
            postScrollView?.parent?.requestDisallowInterceptTouchEvent(false)

            scrollView.performClick()

            // Returning false leaves the event unconsumed, so the list still receives and scrolls
            // with it.
            false
        })

        //update the map of viewholders for each adapter item.
        //this allows us to modify the contents of each post
        pageHolders.put(position, adapter)

        //if the position is the last item in the pager, fire the callback to load the next set of posts
        if(position > posts.size - 2 && position < posts.size) {

            // The condition holds only for the last index: with 10 posts, the position must be
            // above 8 and below 10, so only 9. The callback fires again whenever that page is
            // re-instantiated, including after setPosts.
            onLoadNext()
        }

        PagerSnapHelper().attachToRecyclerView(scrollView.findViewById<DiscipleVideoContainer>(R.id.viewpagerVideoContent))

        return scrollView
    }

    override fun isViewFromObject(view: View, objectView: Any): Boolean {

        // A page is identified by the root view that instantiateItem inflated and returned.
        return view === objectView
    }

    fun getPlaybackState() : CompositeDisposable {
        return playbackState
    }

    fun getPost(pos : Int) : Post {

        // Throws IndexOutOfBoundsException when pos is outside 0 until getCount().
        return posts[pos]
    }

    fun getPosts() : ArrayList<Post> {

        // Returns the backing list itself. Changes made through it do not call
        // notifyDataSetChanged.
        return posts
    }


}
