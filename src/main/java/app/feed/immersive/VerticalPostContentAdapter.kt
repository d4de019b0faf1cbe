/*
 * Turns one Post into a vertical list of rows: a header first, then either a paywall, an
 * action-button link, up to three further images, or a video. populateItems builds the row models,
 * and getItemViewType maps each model class to an integer from 0 to 4. onCreateViewHolder and
 * onBindViewHolder use those same integers to pick and fill the matching holder. The paywall
 * holder keeps a reference back to the adapter, so a purchase can rebuild the rows and refresh the
 * list. The video holder plugs into Toro playback and resolves the stream URL from a small cache
 * or the repository before it builds a player. The private extensions at the end wrap getters and
 * helpers so the code above can use property syntax.
 */
package app.feed.immersive

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.LruCache
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEventTracker
import application.discipleApplication
import ui.widget.findActivity
import ui.widget.inflateLayout
import app.identity.Video2 as Video
import app.injection3.PayWallState
import app.list.SubscriptionAdapter
import app.deeplink.DeepLinkNavigator
import groupdetail.RefreshListener
import app.logging.Logger2 as Logger
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.DeepLinkHandler
import app.mediapicker.ImageBlurHelper
import app.subscription.BillingClient
import app.subscription.PurchaseListener
import app.subscription.SubscriptionState
import app.video.VideoChainSource
import im.ene.toro.ToroPlayer
import im.ene.toro.ToroUtil
import im.ene.toro.exoplayer.ExoPlayerViewHelper
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_paywall.view.*
import kotlinx.android.synthetic.main.item_wall_immersive_header.view.*
import kotlinx.android.synthetic.main.item_wall_immersive_video.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.Period
import ui.style.colorWithAlpha
import ui.style.contextComponent
import ui.widget.background
import ui.widget.bind
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.DeepLinkRequestType
import uk.co.valroro.disciple.core.deeplink.findPnObject
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.domain.welcome.TermsPolicyActivity
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * The shared compositeDisposable is passed down to the video and paywall holders, which add their
 * Rx subscriptions to it. The items come from post and subscriptionRepository as they are when
 * populateItems runs.
 */
class VerticalPostContentAdapter(
        val context: Context,
        private val post: Post,
        val layoutManager: LinearLayoutManager,
        private val billingServiceManager: BillingClient,
        private val subscriptionRepository: SubscriptionState,
        private val videoRepository: VideoChainSource,
        private val swipeRightListener: RefreshListener,
        private val compositeDisposable: CompositeDisposable) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds a mix of row model types, matched by class in getItemViewType. After populateItems the
     * header is always at index 0, followed by at most three further rows.
     */
    private var items: MutableList<Any> = mutableListOf()

    init {
        // Builds the rows at construction so getItemCount is already correct when the RecyclerView
        // first queries it.
        populateItems(context)
    }

    /**
     * Only WebHolder clears its listener here; WebHolder.bind sets a fresh one the next time it is
     * bound.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        // A recycled web item drops its click listener
        if (holder is WebHolder) {
            holder.itemView.setOnClickListener(null)
        }
    }

    fun populateItems(context: Context) {
        // Assigns a new list and does not notify the adapter itself; onPurchaseSucceeded calls
        // notifyDataSetChanged right after calling this.
        items = mutableListOf()
        // Content is blocked only for a subscriber-only post viewed by a non-subscriber. For
        // example, subscriberOnly=true with isSubscribed=false gives false, while
        // subscriberOnly=false gives true whatever the subscription state.
        val isAllowed = !(post.subscriberOnly && !subscriptionRepository.isSubscribed)
        val postElementHeader = HeaderItem(post.content, post.image, isAllowed, post.hasVideo())
        items.add(postElementHeader)
        // The branches exclude each other and their order sets the priority: locked, then action
        // button, then images (only when there is no video), then video. A post with both an
        // action button and a video therefore gets a header with a play symbol plus a web row, and
        // no video row.
        if (!isAllowed) {
            items.add(LockedItem())
        } else if (hasActionButton(post)) {
            val actionButton = post.actionButton
            val isSecret = actionButton?.isSecret

            // canShare is true unless isSecret is exactly true, so a missing action button or a
            // null isSecret still counts as shareable. actionButtonSecret keeps the raw nullable
            // value.
            items.add(WebItem(actionButton?.url,
                    !(isSecret ?: false),
                    post.id,
                    post.sponsored,
                    post.group?.key,
                    actionButton?.isSecret))
        } else if (post.hasImage() && !post.hasVideo()) {
            // The list size is capped at 4, and the loop starts at index 1, so the first image is
            // never added here. For example, 6 images give max=4 and rows for indices 1, 2 and 3,
            // while a single image gives no image rows at all.
            val max = if (post.images.size > 4) 4 else post.images.size
            for (i in 1 until max) {
                // Expects every element to be an ImageFromApi; any other type throws
                // ClassCastException during population.
                val postElementImage = post.images[i] as ImageFromApi
                // Starts fetching each image as the list is built, before its row is bound.
                postElementImage.preload(context)
                items.add(ImageItem(postElementImage))
            }
        } else if (post.hasVideo()) {
            // With no post image, the video thumbnail becomes the header image, which is why
            // headerImage is a var. A video without a thumbnailUrl leaves it null, so the header
            // falls back to the text-only layout.
            if (postElementHeader.headerImage == null) {
                postElementHeader.headerImage = post.video?.toImageFromApi()
            }
            items.add(VideoItem(post.video))
        }

    }

    fun hasActionButton(post: Post): Boolean = post.hasActionButton()

    override fun getItemCount(): Int = items.size

    /**
     * These five integers are the contract between this method, onCreateViewHolder and
     * onBindViewHolder, so a new row type has to be added to all three.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is HeaderItem -> 0
        is VideoItem -> 1
        is WebItem -> 2
        is ImageItem -> 3
        is LockedItem -> 4
        else -> 0
    }

    /**
     * Each cast depends on the view type matching the holder that onCreateViewHolder created. The
     * header also receives position and itemCount so it can tell whether it is the last row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> (holder as HeaderHolder).bind(
                    items[position] as HeaderItem,
                    layoutManager,
                    position,
                    itemCount,
                    swipeRightListener)

            1 -> (holder as VideoHolder).setVideoItem(
                    items[position] as VideoItem)

            2 -> (holder as WebHolder).bind(
                    items[position] as WebItem)

            3 -> (holder as ImageHolder).bind(
                    items[position] as ImageItem, layoutManager, swipeRightListener)
            // The paywall row carries no data, so its LockedItem is never read.
            4 -> (holder as PaywallHolder).bind(layoutManager)
        }
    }

    /**
     * Any unknown type falls back to a web row. ImageHolder captures items.size when it is created
     * and uses it as the target count for tap-to-advance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeaderHolder(
                    inflateLayout(parent, R.layout.item_wall_immersive_header))
            1 -> VideoHolder(inflateLayout(parent, R.layout.item_wall_immersive_video), compositeDisposable, videoRepository)
            2 -> WebHolder(
                    inflateLayout(parent, R.layout.item_wall_immersive_web), layoutManager)
            3 -> ImageHolder(
                    inflateLayout(parent, R.layout.item_wall_immersive_image), items.size)
            // Passes this adapter in so the paywall can call populateItems and
            // notifyDataSetChanged after a purchase.
            4 -> PaywallHolder(
                    this, inflateLayout(parent, R.layout.activity_paywall), billingServiceManager, compositeDisposable
            )
            else -> WebHolder(
                    inflateLayout(parent, R.layout.item_wall_immersive_web), layoutManager)
        }
    }

    class HeaderItem(
            val headerText: String?,
            var headerImage: ImageFromApi?,
            val isAllowed: Boolean,
            val isVideo: Boolean
    )


    /**
     * A marker with no fields; its presence alone selects the paywall row.
     */
    class LockedItem

    class ImageItem(val image: ImageFromApi)

    class VideoItem(val video: Video?)

    class WebItem(
            val link: String?,
            val canShare: Boolean,
            val id: String,
            val sponsored: Boolean,
            val groupKey: String?,

            val actionButtonSecret: Boolean?
    )

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Recomputed on every bind and read by setIconFor, so setIconFor has to run after bind has
         * set it, as it does at the end of bind.
         */
        private var isLastItem = true

        fun bind(
                postElementHeader: HeaderItem,
                layoutManager: LinearLayoutManager,
                position: Int,
                itemCount: Int,
                swipeRightListener: RefreshListener
        ) {
            // For example, itemCount=1 (header only) gives 0 >= 0, so the header is last;
            // itemCount=2 gives 0 >= 1, so it is not.
            isLastItem = position >= itemCount - 1

            with(itemView) {
                this.play_symbol_image.visibility = if (postElementHeader.isVideo) View.VISIBLE else View.GONE

                // There are two layouts. With an image, the title goes in the bottom container
                // over the image, on a post_background tint at 0.8 alpha that is applied only when
                // the title text is not empty.
                if (postElementHeader.headerImage != null) {
                    if (!postElementHeader.headerText.isNullOrEmpty()) {
                        this.item_bottom_container.background(context.contextComponent.color("post_background").colorWithAlpha(0.8f))
                    }
                    this.post_title_single_line.visibility = View.GONE
                    this.post_title_max_5_lines.visibility = View.VISIBLE
                    this.item_bottom_container.visibility = View.VISIBLE

                    this.post_title_max_5_lines.text = postElementHeader.headerText
                    // Uniform auto-size from 2 to 36 dip in steps of 2, so long titles shrink to
                    // fit the five-line view.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            this.post_title_max_5_lines, 2, 36, 2, TypedValue.COMPLEX_UNIT_DIP)

                    postElementHeader.headerImage.show(
                            this.image,
                            this.imageLoader
                    )

                } else {
                    // Text-only layout: the bottom container stays hidden if this is the last row.
                    // Otherwise it is shown again below, with background 0.
                    this.item_bottom_container.visibility = View.GONE
                    this.post_title_single_line.visibility = View.VISIBLE
                    this.post_title_single_line.text = postElementHeader.headerText
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            this.post_title_single_line, 2, 36, 2, TypedValue.COMPLEX_UNIT_DIP)
                    if (!isLastItem) {
                        this.post_title_max_5_lines.visibility = View.GONE
                        this.item_bottom_container.visibility = View.VISIBLE
                        this.item_bottom_container.background(0)
                    }
                }

                // A tap calls scrollToNextItem with itemCount as the target count, and passes
                // swipeRightListener as the onLoadNext callback.
                this.immersive_container.bind {
                    onImmersiveItemClick(itemCount, layoutManager, context, swipeRightListener)
                }

                setIconFor(postElementHeader)
            }
        }

        fun setIconFor(postElementHeader: HeaderItem) {
            // A lock icon marks content that is not allowed, and an arrow marks allowed content.
            // On the last row the icon is INVISIBLE, so it keeps its space without showing.
            val iconRes = if (postElementHeader.isAllowed) R.drawable.icon_arrow else R.drawable.icon_lock
            with(itemView) {
                if (isLastItem) {
                    this.wallHeaderArrowImage.visibility = View.INVISIBLE
                } else {
                    this.wallHeaderArrowImage.visibility = View.VISIBLE
                    this.wallHeaderArrowImage.setImageResource(iconRes)
                }
            }
        }

    }

    class WebHolder(view: View, val layoutManager: LinearLayoutManager) : RecyclerView.ViewHolder(view) {

        /**
         * These fields are filled by the application component in init, before any bind or click
         * can happen.
         */
        @Inject
        lateinit var pnManager: DeepLinkExecutor
        @Inject
        lateinit var eventTracker: AnalyticsEventTracker
        @Inject
        lateinit var appRepository: AppRepository
        @Inject
        lateinit var subscriptionRepository: SubscriptionState
        /**
         * Set only by bind, and the click listener is also attached only there, so openLink always
         * runs after this has been assigned.
         */
        lateinit var postElementWeb: WebItem

        init {
            itemView.context.discipleApplication.component().inject(this)
        }

        fun bind(postElementWeb: WebItem) {
            this.postElementWeb = postElementWeb
            itemView.setOnClickListener { openLink() }
        }

        fun openLink() {
            // findPnObject classifies the link. HTTP links open in the web view, and every other
            // type is sent through the deep-link executor.
            val deepLinkObject = postElementWeb.link.findPnObject(postElementWeb.canShare)
            if (deepLinkObject.type == DeepLinkRequestType.HTTP) {
                // Requires the item view's context to be a FragmentActivity; any other context
                // throws ClassCastException.
                val activity = itemView.context as FragmentActivity
                // A null link becomes an empty string. isExternal is false only when
                // actionButtonSecret is exactly true, so null counts as external.
                DefaultNavigationHandler(activity).openWebLink(
                        postElementWeb.link ?: "",
                        isInternal = false,
                        forwardFromWebToAS = false,
                        isShareable = postElementWeb.canShare,
                        isExternal = postElementWeb.actionButtonSecret != true,
                        shouldLogin = true,
                        ""
                )
            } else {

                val activity = itemView.context as FragmentActivity
                // The controller is null when the activity has no nav_host_fragment, and it is
                // passed on as nullable.
                val controller = activity.supportFragmentManager
                        .findFragmentById(R.id.nav_host_fragment)?.findNavController()
                val deepLinkNavigator = DeepLinkNavigator(
                        deepLinkHandler = DeepLinkHandler(
                                hostActivity = activity,
                                navController = controller),
                        navigationHandler = DefaultNavigationHandler(activity))
                pnManager.execute(deepLinkNavigator, isLogged = false, deepLinkArguments = deepLinkObject)
            }
            // The action-button event is logged after either branch, with an empty group key when
            // the post has no group.
            itemView.context.discipleApplication.analyticsFacade().postFeedActionButton(
                    postElementWeb.id,
                    FeedType.group,
                    postElementWeb.groupKey ?: ""
            )
            // After one second the outer list returns to the first row, by which time the link has
            // already been opened.
            itemView.postDelayed({ scrollToTop() }, 1_000)
        }

        private fun scrollToTop() {
            layoutManager.scrollToPosition(0)
        }
    }

    /**
     * listSize is the adapter's item count when this holder was created, not when it is bound.
     */
    class ImageHolder(view: View, val listSize: Int) : RecyclerView.ViewHolder(view) {

        fun bind(
                postElementImage: ImageItem,
                layoutManager: LinearLayoutManager,
                swipeRightListener: RefreshListener) {

            with(itemView) {
                postElementImage.image.show(
                        this.image,
                        this.imageLoader
                )
                // Tapping an image advances the outer list the same way a header tap does.
                this.image.bind {
                    onImmersiveItemClick(listSize, layoutManager, context, swipeRightListener)
                }
            }
        }

    }

    class PaywallHolder(private val parentAdapter: VerticalPostContentAdapter, view: View, private val subscriptionManager: BillingClient,
                        private val compositeDisposable: CompositeDisposable) : RecyclerView.ViewHolder(view) {

        @Inject
        lateinit var subscriptionRepository: SubscriptionState
        @Inject
        lateinit var appRepository: AppRepository
        /**
         * Filled by resolveState only in the ON_HOLD case. The fix-subscription button does
         * nothing while this is null.
         */
        var subscriptionDetails: SubscriptionDetails? = null
        var adapter: SubscriptionAdapter? = null
        private var layoutManager: LinearLayoutManager? = null

        init {
            view.context.discipleApplication.component().inject(this)
        }

        /**
         * Runs in this order: build the product adapter with purchase callbacks, attach it to the
         * nested list, wire touch and visibility, link the legal pages, resolve the state once,
         * observe subscription changes, fill products once billing is ready, and finally blur the
         * background.
         */
        fun bind(layoutManager: LinearLayoutManager) {

            adapter = SubscriptionAdapter(null, object : PurchaseListener {
                override fun onPurchaseFailed(productId: String, errorMessage: String) {
                    Logger.debug("TEST_NEW_LIB_VERTICAL", "error")
                    // Failure hides flPurchaseProcessPayment, which onPurchaseError makes visible.
                    itemView.flPurchaseProcessPayment.visibility = View.GONE
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onPurchaseSucceeded(purchase: IabPurchase) {
                    Logger.debug("TEST_NEW_LIB_VERTICAL", "success")
                    itemView.flPurchaseProcessPayment.visibility = View.GONE
                    // Rebuilding with the current subscription state can turn isAllowed true and
                    // replace LockedItem with content rows. Because the row count and types both
                    // change, the whole adapter is refreshed.
                    parentAdapter.populateItems(itemView.context)
                    parentAdapter.notifyDataSetChanged() // Call notifyDataSetChanged to refresh the UI
                }

                override fun onPurchaseError(productId: String) {
                    Logger.debug("TEST_NEW_LIB_VERTICAL", "work in progress")
                    itemView.flPurchaseProcessPayment.visibility = View.VISIBLE
                }
            }, subscriptionManager, subscriptionRepository)

            this@PaywallHolder.layoutManager = layoutManager

            itemView.recyclerViewRef.apply {
                // The nested product list gets its own LinearLayoutManager. The layoutManager
                // stored just above is the outer list's, and PaywallScreen.open uses it.
                this.layoutManager = LinearLayoutManager(context)
                adapter = this@PaywallHolder.adapter
            }
            // Both handlers stop the outer RecyclerView from taking over gestures that start in
            // the scroll view or the free-subscribe text.
            itemView.svRoot?.setOnTouchListener { v, event -> onScrollViewTouch(v, event) }
            itemView.subscribeForFreeRef?.setOnTouchListener { v, event -> onTextViewTouch(v, event) }

            val subscribeForFreeRef = itemView.subscribeForFreeRef
            // The free-subscribe option is hidden when premium is forced or a forced trial is
            // enabled, and shown only when neither applies.
            if (appRepository.appRegistration().forcePremium()) {
                subscribeForFreeRef.visibility = View.GONE
            } else if (appRepository.appFeatures().forcedTrialEnabled()) {
                subscribeForFreeRef.visibility = View.GONE
            } else {
                subscribeForFreeRef.visibility = View.VISIBLE
            }
            itemView.descriptionRef.visibility = View.GONE
            itemView.cardRef.visibility = View.VISIBLE

            subscribeForFreeRef?.bind {
                PaywallScreen.open(itemView.context, layoutManager)
            }
            itemView.tc.bind {
                openTermsPolicy(TermsPolicyActivity.LegalType.tc)
            }

            itemView.pp.bind {
                openTermsPolicy(TermsPolicyActivity.LegalType.pp)
            }

            // Resolved once per bind; the subscription observer and the onReady block both capture
            // this same value.
            val state = resolveState(subscriptionManager)
            // The observer delivers on the main thread and is added to the shared disposable,
            // which owns its lifetime.
            compositeDisposable.add(subscriptionRepository.subscriptionState
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { subscribed ->
                        onSubscriptionChanged(state, this, subscribed)
                    })

            // Products are queried only once the billing client reports it is ready. The coroutine
            // then sets up the fix button, shows the state and loads the products.
            subscriptionManager.onReady {
                GlobalScope.launch {
                    itemView.paywall_fix_sub_button.bind {
                        val subscriptionDetails = subscriptionDetails ?: return@bind
                        // Opens the store's subscription-management page for the stored
                        // subscriptionId and packageName through an ACTION_VIEW intent.
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(
                                    "https://play.google.com/store/account/subscriptions?sku=" + subscriptionDetails.subscriptionId + "&package=" + subscriptionDetails.packageName
                            )
                            itemView.context.startActivity(this)
                        }
                    }

                    showState(state)
                    val items = subscriptionManager.queryProducts()
                    var isTrial = false
                    items.forEach { item ->
                        Logger.verbose("TEST_NEW_LIB_Immersive : " + item.productId + "||" + item.subscriptionPeriod + " || " + item.freeTrialPeriod)
                        // An empty or null freeTrialPeriod gives Joda a null period, which it
                        // reads as zero. Otherwise the string is parsed as an ISO-8601 period, so
                        // for example "P7D" gives 7 standard days.
                        val trial: Period = if (item.freeTrialPeriod.isNullOrEmpty()) {
                            Period(null as Any?)
                        } else {
                            Period(item.freeTrialPeriod)
                        }
                        // isTrial becomes true if any product offers a trial of at least one day,
                        // and stays true for the rest of the loop.
                        if (trial.toStandardDays().days > 0) {
                            isTrial = true
                        }

                    }
                    itemView.tv_timar.visibility = if (isTrial) View.VISIBLE else View.GONE

                    withContext(Dispatchers.Main) {
                        // setProducts is switched onto the main thread because it updates the
                        // nested list's adapter.
                        adapter !!.setProducts(items)
                    }
                }
            }

            // Blurs the fixed background drawable into the paywall's background ImageView each
            // time the row is bound.
            ImageBlurHelper.applyBlurredBackground(
                itemView.findViewById<View>(R.id.fragment_welcome_subscribe_background) as ImageView,
                R.drawable.ref_welcome_subscribe_background,
                itemView.context
            )
        }

        private fun openTermsPolicy(type: TermsPolicyActivity.LegalType) {
            val activity = itemView.context as FragmentActivity
            // Opens the legal page chosen by type, using the legal data from the app registration.
            DefaultNavigationHandler(activity).openTermsPolicy(type, appRepository.appRegistration().legal(), false, false)
        }

        private fun onScrollViewTouch(view: View, event: MotionEvent): Boolean {
            // Asks the parent not to intercept, so a scroll inside the paywall stays there.
            // Returning false lets the view go on handling the event as usual.
            view.parent.requestDisallowInterceptTouchEvent(true)
            view.performClick()
            return false
        }

        private fun onTextViewTouch(view: View, event: MotionEvent): Boolean {
            // Does the same for the free-subscribe text, so a tap on it is not taken by the outer
            // list.
            view.parent.requestDisallowInterceptTouchEvent(true)
            view.performClick()
            return false
        }

        private fun onSubscriptionChanged(state: PayWallState, holder: PaywallHolder, subscribed: Boolean) {
            Logger.debug("TEST_NEW_LIB_VERTICAL", "SubState $subscribed state $state")
            // Rebuilds the rows only when the user has become subscribed while the paywall was
            // showing the on-hold status.
            if (subscribed && state == PayWallState.ON_HOLD) {
                parentAdapter.populateItems(itemView.context)
            }
        }

        private fun showState(state: PayWallState){
            // ON_HOLD shows the manage-purchase status instead of the product list, and LIST does
            // the reverse. Any other state leaves both views as they are.
            when (state) {
                PayWallState.ON_HOLD -> {
                    itemView.constPurchaseList.visibility = View.GONE
                    itemView.fragment_manage_purchase_status.visibility = View.VISIBLE

                }

                PayWallState.LIST -> {
                    itemView.constPurchaseList.visibility = View.VISIBLE
                    itemView.fragment_manage_purchase_status.visibility = View.GONE
                }

                else -> {}
            }
        }

        fun resolveState(subscriptionManager: BillingClient): PayWallState {
            // The state is ON_HOLD when the user is not subscribed yet the billing client still
            // holds subscription details, and the details are stored for the fix button. For
            // example, isSubscribed=false with details present gives ON_HOLD, while
            // isSubscribed=true gives LIST.
            val state = if ( !subscriptionRepository.isSubscribed && subscriptionManager.subscriptionDetails != null) {
                subscriptionDetails = subscriptionManager.subscriptionDetails
                PayWallState.ON_HOLD

            } else {
                PayWallState.LIST
            }
            return state
        }

    }
    class VideoHolder(itemView: View,
                      private val compositeDisposable: CompositeDisposable,
                      private val videoRepository: VideoChainSource): RecyclerView.ViewHolder(itemView), ToroPlayer {

        /**
         * Stays null until the URL resolves. A non-null player is what makes initialize skip a
         * second fetch.
         */
        private var player: ExoPlayerViewHelper? = null
        private var postElementVideo: VideoItem? = null
        private var urlDisposable: Disposable? = null
        /**
         * Each holder has its own cache of up to 10 URLs keyed by video id, so a rebind to the
         * same video skips the repository.
         */
        private val urlCache: LruCache<Long, String> = LruCache<Long, String>(10)

        fun setVideoItem(postElementVideo: VideoItem) {
            this.postElementVideo = postElementVideo
        }

        override fun play() {
            player?.play()
        }

        override fun getPlayerView(): View = this.itemView.player

        /**
         * Asks to play once at least 30% of the view is visible, as measured by ToroUtil against
         * the parent container.
         */
        override fun wantsToPlay(): Boolean = ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.30
        /**
         * Returns a default PlaybackInfo while no player exists.
         */
        override fun getCurrentPlaybackInfo(): PlaybackInfo = this.player?.latestPlaybackInfo ?: PlaybackInfo()

        override fun initialize(container: Container, playbackInfo: PlaybackInfo) {
            // Without a video id, nothing is fetched and the orientation is left unchanged.
            val videoId = postElementVideo?.video?.id ?: return

            // The player is built later, in onVideoUrlLoaded, once the URL emits. A failure is
            // only logged, and the player stays null.
            if (this.player == null) {
                urlDisposable = resolveVideoUrl(videoId)
                        .subscribe({ videoUrl ->
                                    onVideoUrlLoaded(container, playbackInfo, videoUrl)
                                }, { error ->
                                    Logger.debug("VideoHolder", "Video url not loaded: ${error.message}")
                                })
                        .also { compositeDisposable.add(it) }
            }
            // Lets the screen rotate with the sensor while a video row is active; release locks it
            // back to portrait.
            lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        }

        override fun isPlaying(): Boolean = this.player?.isPlaying() ?: false

        /**
         * Toro orders players by adapter position.
         */
        override fun getPlayerOrder(): Int = this.bindingAdapterPosition

        override fun pause() {
            player?.pause()
        }

        override fun release() {
            // Removing the fetch from the CompositeDisposable also disposes it, so a URL that
            // arrives late cannot create a player after release.
            urlDisposable?.let { compositeDisposable.remove(it) }
            urlDisposable = null
            player?.release()
            player = null
            lockOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        @SuppressLint("SourceLockedOrientationActivity")
        fun lockOrientation(orientation: Int) {
            findActivity(itemView)?.requestedOrientation = orientation
        }

        /**
         * A cache hit emits the URL at once with Observable.just. A miss fetches on the io
         * scheduler, moves to the main thread, turns the Result into a URL and stores it in the
         * cache.
         */
        fun resolveVideoUrl(videoId: Long): Observable<String> =
                urlCache.get(videoId)?.let { url ->
                    Observable.just(url)
                } ?: run {
                    videoRepository.fetchUrlVideo(videoId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap { result -> urlFromResult(videoId, result) }
                            .doOnNext { videoUrl -> cacheVideoUrl(videoId, videoUrl) }
                }

        /**
         * A failure becomes an error stream, using the failure's exception or else an
         * IllegalStateException that names the videoId. A success goes through UrlVideoMapper.
         */
        private fun urlFromResult(videoId: Long, result: Result<BasicError, UrlVideo>): Observable<String> {
            return result.foldTo(
                    { Observable.error<String>(it.exception ?: IllegalStateException("Can not load video with videoId=$videoId")) },
                    UrlVideoMapper
            )
        }

        private fun cacheVideoUrl(videoId: Long, videoUrl: String) {
            urlCache.put(videoId, videoUrl)
        }

        private fun onVideoUrlLoaded(container: Container, playbackInfo: PlaybackInfo, videoUrl: String) {
            // Builds a helper for this holder and URL, initializes it with Toro's container and
            // the saved playback info, and starts playback if it is not already playing.
            player = createPlayer(videoUrl).apply {
                initialize(container, playbackInfo)
                if (!isPlaying) {
                    play()
                }
            }
        }

        fun createPlayer(url: String): ExoPlayerViewHelper =
                ExoPlayerViewHelper(this@VideoHolder, Uri.parse(url))


        companion object {
            // A Function1 object, so it can be passed directly as the success branch of foldTo.
            object UrlVideoMapper : Function1<UrlVideo, Observable<String>> {
                override fun invoke(urlVideo: UrlVideo): Observable<String> = Observable.just(urlVideo.url)
            }
        }
    }
}

/**
 * These private extensions expose the Java-style getters as properties for the code above.
 */
private val Post.image: ImageFromApi?
    get() = getImage()

private val Post.video: Video?
    get() = getVideo()

private val SubscriptionState.isSubscribed: Boolean
    get() = isSubscribed()

private val SubscriptionState.subscriptionState
    get() = getSubscriptionState()

/**
 * A video's header image: its thumbnail.
 */
private fun Video.toImageFromApi(): ImageFromApi? = thumbnailUrl?.let {
    // Wraps the thumbnail URL as an image with a single version under the key "1024", using the
    // video id as its id. A null thumbnailUrl gives a null result.
    ImageFromApi(id.toString(), uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2(
            mapOf("1024" to uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2(it))))
}

private fun ImageFromApi.preload(context: Context) = prefetchImage(this, context)

/**
 * Accepts a null receiver, so a header with no image still passes through loadImage.
 */
private fun ImageFromApi?.show(imageView: ImageView, loadingView: View) = loadImage(this, imageView, loadingView)

/**
 * Shared by header and image taps, so both advance the outer list the same way.
 */
private fun onImmersiveItemClick(targetCount: Int, layoutManager: LinearLayoutManager, context: Context, onLoadNext: RefreshListener?) =
        scrollToNextItem(targetCount, layoutManager, context, onLoadNext)

private val RecyclerView.ViewHolder.bindingAdapterPosition: Int
    get() = adapterPosition

private fun findActivity(view: View) = view.findActivity()

private fun DefaultNavigationHandler.openWebLink(url: String, isInternal: Boolean, forwardFromWebToAS: Boolean, isShareable: Boolean,
                                                 isExternal: Boolean, shouldLogin: Boolean, title: String) =
        openWebView(url, isInternal, forwardFromWebToAS, isShareable, isExternal, shouldLogin, title)

private fun DeepLinkHandler(hostActivity: FragmentActivity, navController: androidx.navigation.NavController?) =
        DeepLinkHandler(hostActivity, navController)

private fun DeepLinkExecutor.execute(deepLinkNavigation: uk.co.valroro.disciple.core.deeplink.DeepLinkNavigation, isLogged: Boolean,
                                     deepLinkArguments: uk.co.valroro.disciple.core.deeplink.DeepLinkArguments) =
        execute(deepLinkNavigation, isLogged, deepLinkArguments)

private fun inflateLayout(parent: ViewGroup, id: Int) = parent.inflateLayout(id)

/**
 * Read by resolveState; a non-null value combined with a non-subscribed user selects ON_HOLD.
 */
private val BillingClient.subscriptionDetails
    get() = getSubscriptionDetails()
