/*
 * Base fragment for a swipe-to-refresh list. onCreateView inflates the subclass layout, gives the
 * recycler view its layout manager and adds a scroll listener that calls loadNextPage near the end
 * of the list; the swipe layout calls onRefresh. The refreshing flag links these paths:
 * setRefreshing sets it together with the spinner and touch interception, and while it is true
 * scrolling asks for no more pages. Event bus events reach onEvent through BaseActionBarFragment.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actionbar.ActionBarSettings
import java.util.UUID
import ui.style.fragmentComponent
import ui.widget.PageCallback
import uk.co.valroro.dadaf.R
import uk.co.valroro.view.DiscipleRecyclerView

/**
 * The base class for fragments that contains [DiscipleRecyclerView].
 *
 * Implement in order to control [SwipeRefreshLayout] and [DiscipleRecyclerView]
 */
open class RefreshableListFragment : BaseActionBarFragment() {

    /**
     * Blocks pagination while true.
     */
    private var refreshing = false

    var swipeRefreshLayout: SwipeRefreshLayout? = null
        private set

    var recyclerView: DiscipleRecyclerView? = null
        private set

    /**
     * Random per fragment instance and set in onCreate; reading it earlier throws.
     */
    lateinit var eventsSessionId: String

    private var container: ViewGroup? = null

    /** @return the layout inflated in [onCreateView]; its R.id.recycler_view, R.id.container and R.id.swipe_refresh views are looked up */
    @LayoutRes
    open fun getLayoutResId(): Int = 0

    override fun getToolbarConfig(): ActionBarSettings? = ActionBarSettings.FACTORY.initStandard(false)

    /**
     * Scrolls to the top and sets refreshing before onRefresh, so the scroll caused by the jump
     * does not request a next page.
     */
    fun onEvent() {
        recyclerView?.layoutManager?.scrollToPosition(0)
        setRefreshing(true)
        onRefresh()
    }

    /** Listener set on the recycler view when not null */
    open fun createRecyclerListener(): PageCallback? = null

    /**
     * @return [LinearLayoutManager] of recycler view.
     *
     * Default implementation is [GridLayoutManager] with columns amount taken from R.integer.wall_grid_columns
     */
    open fun createLayoutManager(): LinearLayoutManager {
        return GridLayoutManager(activity, resources.getInteger(R.integer.wall_grid_columns))
    }

    open fun onRefresh() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventsSessionId = UUID.randomUUID().toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // getLayoutResId defaults to 0, so subclasses must override it for inflation to succeed.
        val root = inflater.inflate(getLayoutResId(), container, false)
        val lm = createLayoutManager()
        recyclerView = root.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = lm
        if (isPaginationEnabled()) {
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (refreshing) return
                    val visibleItemCount = lm.childCount
                    val totalItemCount = lm.itemCount
                    val pastVisibleItems = lm.findFirstVisibleItemPosition()
                    // Example: 10 visible items, first visible position 40 and 50 items gives 50 ≥
                    // 50, so loadNextPage runs; at position 30 the sum is 40 and cancelLoadMore
                    // runs. It fires on every scroll event near the end, so loadNextPage can be
                    // called many times.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                        loadNextPage()
                    } else {
                        cancelLoadMore()
                    }
                }
            })
        }
        this.container = root.findViewById(R.id.container)
        this.swipeRefreshLayout = root.findViewById(R.id.swipe_refresh)
        configureRefreshLayout()
        // A listener is set only when the subclass returns one.
        createRecyclerListener()?.let { recyclerView?.setListener(it) }
        return root
    }

    override fun onPause() {
        super.onPause()
        // Pauses and resumes the recycler view together with the fragment.
        recyclerView?.pause()
    }

    override fun onResume() {
        super.onResume()
        recyclerView?.resume()
    }

    open fun setRefreshing(refreshing: Boolean) {
        // Keeps touch interception, the spinner and the flag in step.
        recyclerView?.setInterceptTouchEvent(refreshing)
        swipeRefreshLayout?.isRefreshing = refreshing
        this.refreshing = refreshing
    }

    fun isRefreshing() = refreshing

    /**
     * Changes only the flag and leaves the spinner and touch interception as they are.
     */
    fun setRefreshingFlag(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    /** Whether the list can be pulled to refresh. */
    open fun isRefreshEnabled() = true

    /** Applies the tint colour and the refresh listener to the swipe refresh layout */
    fun configureRefreshLayout() {
        swipeRefreshLayout?.apply {
            // Read only when configureRefreshLayout runs, so a later change in isRefreshEnabled
            // needs another call.
            isEnabled = isRefreshEnabled()
            setColorSchemeColors(fragmentComponent.getColor("post_tint"))
            setOnRefreshListener { onRefresh() }
        }
    }

    fun isPaginationEnabled(): Boolean {
        return true
    }

    open fun loadNextPage() {
    }

    fun cancelLoadMore() {}

}
