/*
 * Shows a swipeable pager of the images and videos passed in the launching intent, keeping only
 * the items the user may view. Once the billing repository reports it is ready, setupPager reads
 * the extras, filters them into mediaItems, rebuilds the adapter and selects the page of the
 * chosen item. createFragment builds an image fragment or a VideoPlayerFragment for each position
 * and stores every player by its position. showPage runs on page selection, or from createFragment
 * when the current page's fragment arrives late; it pauses the other players and fetches the video
 * chain for a video page. The fetched chain is handed to currentPlayer.
 */
package uk.co.valroro.domain.video

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.core.content.ContextCompat as ContextColors
import app.ext.applyStatusBarColor
import app.ext.getAppComponent
import app.logging.Logger2 as Logger
import app.posts.video.ScaleMode
import app.posts.video.VideoPlayerFragment
import app.tabs.TabbedActivity
import app.ui.SingleImageFragment
import app.video.VideoChainSource
import app.widget.TabStrip
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import io.reactivex.schedulers.Schedulers as WorkerSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers as UiSchedulers
import io.reactivex.disposables.Disposable
import ui.style.activityComponent
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto

class MediaViewActivity2 : TabbedActivity() {

    @Inject
    lateinit var videoRepository: VideoChainSource
    /**
     * Player for currentPage as of the last showPage call; null on image pages or while that
     * page's player fragment is not yet created.
     */
    private var currentPlayer: VideoPlayerFragment? = null

    /**
     * Filtered items backing the pager; readExtras replaces the whole list, and every position
     * passed to createFragment and showPage indexes into it.
     */
    private var mediaItems = mutableListOf<uk.co.valroro.domain.video.MediaItem>()
    /**
     * Only video positions get entries; an entry is overwritten when the adapter recreates that
     * position and is never removed.
     */
    private val playersByPosition = mutableMapOf<Int, VideoPlayerFragment>()
    /**
     * -1 means no page has been shown yet; setupPager uses this to decide whether to call showPage
     * itself.
     */
    private var currentPage = -1
    /**
     * Item at the intent's position in the unfiltered list, used to find the starting page after
     * filtering.
     */
    private var currentItem: uk.co.valroro.domain.video.MediaItem? = null
    /**
     * Fetch for the shown page, disposed whenever another page is shown so a late result cannot
     * start the wrong player.
     */
    private var chainFetch: Disposable? = null

    @Suppress("MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, so videoRepository is set before any base-class setup
        // runs.
        getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.actionbar_layout).visibility = View.GONE
        findViewById<Toolbar>(R.id.tb).visibility = View.GONE

        Logger.debug(
            "MediaViewActivity",
            "OnCreate: page selected: $currentPage, item count: ${mediaItems.size} "
        )

        // The pager is filled only inside this callback; until it runs, mediaItems stays empty.
        billingRepository.onReady {
            Logger.debug("TEST_NEW_LIB_media", "late init")
            setupPager()
        }
    }

    override fun createFragment(position: Int): Fragment? {
        // Indexes the filtered list, so positions follow mediaItems, not the intent's list.
        val item = mediaItems[position]

        Logger.debug(
            "MediaViewActivity",
            "Create fragment: $position ${mediaItems.size} "
        )

        val fragment: Fragment? = when (item.type) {
            ArchiveItemType.IMAGE -> {
                SingleImageFragment.newInstance(item.url.orEmpty())
            }

            ArchiveItemType.VIDEO -> {
                // Stored before it is returned, so showPage can find this player by position.
                playersByPosition[position] = VideoPlayerFragment.newInstance(
                    42,
                    ScaleMode.Fit,
                    null,
                    item.id,
                    -1L,
                    false,
                    true
                )

                playersByPosition[position]
            }
            ArchiveItemType.AUDIO -> {
                // Returns at once, skipping the currentPage check below; filterPlayableItems keeps
                // only images and videos, so setupPager's list never reaches this branch.
                return null
            }
            else -> null
        }

        // If the shown page's fragment is created here, showPage runs again so currentPlayer
        // points at the new player and the chain fetch restarts for it.
        if (currentPage == position) {
            showPage(position)
        }

        return fragment
    }

    override fun getTitlesResId(): Int =
        0

    override fun loadTabTitles(): Array<CharSequence?> {
        return arrayOf()
    }

    override fun getLayoutResId(): Int =
        R.layout.section_media_viewer

    override fun onPause() {
        super.onPause()
        val window = getWindow()
        val view = window?.getDecorView()
        // Assigning systemUiVisibility replaces every other system UI flag on the decor view with
        // this one.
        view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @Suppress("MagicNumber")
    override fun onResume() {
        super.onResume()
        // Paints the status bar black again on each resume.
        applyStatusBarColor(ContextColors.getColor(this, R.color.fixed_color_black))
    }

    fun addPageChangeListener() {
        // Adds a new listener on every call; setupPager makes one call per run.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                Logger.debug(
                    "MediaViewActivity",
                    "On page selected listener: $position "
                )
                showPage(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    fun setupPager() {
        // readExtras replaces mediaItems and returns one title per kept item, so the tab count
        // matches the filtered list before the adapter is notified.
        tabTitles = readExtras()
        pagerAdapter.notifyDataSetChanged()

        addPageChangeListener()
        // currentItem comes from the unfiltered list, so if filtering dropped it the first page is used.
        val index = mediaItems.indexOf(currentItem).coerceAtLeast(0)
        // For example, with intent position 2 and the item at index 0 filtered out, currentItem is
        // found at index 1 of mediaItems.
        selectTab(index, false)

        // Read before currentPage is overwritten: it is true only if nothing, including a page
        // change fired by selectTab, has set currentPage yet.
        val selectPage = currentPage == -1
        currentPage = index

        Logger.debug(
            "MediaViewActivity",
            "Set page adapter: $index ${mediaItems.size} "
        )

        val strip = findViewById<TabStrip>(R.id.pager_title_strip)
        tabStrip = strip
        strip?.setSelectedTabIndicatorColor(activityComponent(this).color("wall_tint"))

        // The emptiness check is needed because showPage reads mediaItems[position] and would
        // throw on an empty list.
        if (selectPage && mediaItems.isNotEmpty()) {
            showPage(currentPage)
        }

    }

    @Suppress("UNCHECKED_CAST")
    private fun readExtras(): Array<CharSequence?> {
        // The extras must hold items, owned_products and position; missing extras or items throw
        // at the !! operators.
        val extras =
            getIntent().extras
        val items =
            extras!!.getParcelableArrayList<uk.co.valroro.domain.video.MediaItem>(
                "items"
            )

        // A missing or differently typed owned_products value makes this cast throw.
        val ownedProducts = extras.getSerializable("owned_products") as OwnedProductsDto

        Logger.debug("MediaViewActivity", "Owned products: $ownedProducts")

        // Indexes the unfiltered list; getInt gives 0 when the key is absent.
        val pos = extras.getInt("position")
        currentItem = items!![pos]
        mediaItems = filterPlayableItems(items, ownedProducts)

        Logger.debug(
            "MediaViewActivity",
            "Inflate tabs $currentPage ${mediaItems.size} $pos ${items.size} "
        )
        // Every title is null; the array's length equals the number of kept items.
        return arrayOfNulls(mediaItems.size)
    }

    /**
     * Keeps an item only if it is an image or video, the user is subscribed or the item is not
     * premiumOnly, and its productName is reported owned; order is kept. Because &&
     * short-circuits, a premium video without a subscription is dropped before isProductOwned is
     * asked.
     */
    private fun filterPlayableItems(
        items: java.util.ArrayList<uk.co.valroro.domain.video.MediaItem>,
        ownedProducts: OwnedProductsDto?
    ): java.util.ArrayList<uk.co.valroro.domain.video.MediaItem> {
        val result = java.util.ArrayList<uk.co.valroro.domain.video.MediaItem>()
        val hasSubscription = subscriptionRepository.isSubscribed()

        items.forEach { item ->
            val protected = item.premiumOnly
            val isVideoOrImage = item.type == ArchiveItemType.IMAGE || item.type == ArchiveItemType.VIDEO
            if ((hasSubscription || !protected) && isVideoOrImage && billingRepository.isProductOwned(
                    item.productName,
                    ownedProducts!!
                )
            ) {
                result.add(item)
            }
        }

        return result
    }

    private fun showPage(position: Int) {
        // The previous page's fetch is cancelled first, so its result cannot start this page's
        // player.
        chainFetch?.dispose()
        currentPage = position
        currentPlayer = playersByPosition[position]
        val item = mediaItems[position]

        Logger.debug(
            "MediaViewActivity",
            "On page selected: $position $item ${item.type}"
        )

        if (item.type == ArchiveItemType.VIDEO) {
            // Runs after currentPage is updated, so the new page's player is the one left alone.
            prepareVideoPlayback()

            // Fetched on the io scheduler and delivered on the main thread, where loadVideoChain
            // touches the fragment.
            val subscription =
                videoRepository.fetchChainWithAd(item.id, item.checkForAd)
                    .subscribeOn(WorkerSchedulers.io())
                    .observeOn(UiSchedulers.mainThread())
                    .subscribe { result -> loadVideoChain(result) }

            chainFetch = subscription
            // Held as chainFetch, to cancel on the next page change, and also added to
            // disposables.
            disposables.add(subscription)
        }
    }

    /** Stops the players of the pages not shown, so only the shown page's video plays. */
    private fun prepareVideoPlayback() {
        playersByPosition.forEach { (position, player) ->
            if (position != currentPage) {
                // Only the non-current players get their hint cleared; the current player's hint
                // is left unchanged.
                player.userVisibleHint = false
            }
        }
    }

    private fun loadVideoChain(result: Result<BasicError, VideoChain>) {
        // An error only prints its exception, if there is one; a success starts the player that is
        // current when the result arrives, or nothing if that is null.
        result.fold(
            { error -> error.exception?.printStackTrace() },
            { videoChain -> currentPlayer?.start(videoChain) }
        )
    }

    companion object {
        /**
         * Builds the extras readExtras expects; the list is copied into an ArrayList because
         * putParcelableArrayList requires one.
         */
        fun createArgs(
            items: List<uk.co.valroro.domain.video.MediaItem>,
            ownedProducts: OwnedProductsDto,
            position: Int
        ): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("owned_products", ownedProducts)
            bundle.putParcelableArrayList("items", java.util.ArrayList(items))
            bundle.putInt("position", position)
            return bundle
        }
    }
}
