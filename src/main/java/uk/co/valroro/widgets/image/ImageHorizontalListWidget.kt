/*
 * Shows a horizontally paged list of images with a dots indicator and back and forward arrows that
 * fade out, all driven by a bound view model. bind registers an observer on the view model's
 * uiData, and each emission goes through setMediaList. That method hands the URLs to the adapter,
 * resizes the pager when the adapter reports a reset, restores the view model's selectedPosition
 * and refreshes the arrows. Page changes write the position back to the view model, and onMeasure
 * passes the measured width to the adapter. Pending fade animations are kept in one list and
 * cancelled before new ones start, on new data and on unsubscribe.
 */
package uk.co.valroro.widgets.image

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import ui.widget.onClick
import gallery.images.ItemClickListener
import app.imagecarousel.ImageHorizontalListUiData
import app.imagecarousel.ImageHorizontalListViewModel
import app.imagecarousel.ImagePagerAdapter
import app.ui.resources.StyleableIds
import app.ui.resources.ViewIds
import app.scope.ViewModelBinder
import ui.style.colorWithAlpha
import ui.style.getIntOrDefault
import ui.style.viewComponent
import ui.style.withStyledAttributes
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.layout.DFrameLayout
import uk.co.valroro.view.CustomDotsIndicator
import uk.co.valroro.view.ViewPagerMeasure
import kotlin.math.max
import kotlin.math.min

class ImageHorizontalListWidget : LinearLayout, ViewModelBinder<ImageHorizontalListViewModel>, ItemClickListener {

    companion object {
        const val LIST_TYPE_CENTERED = 1
    }

    private val adapter: ImagePagerAdapter
    private var viewModel: ImageHorizontalListViewModel? = null

    override var vm: ImageHorizontalListViewModel?
        get() = viewModel
        set(value) { viewModel = value }

    /**
     * Assigning this field directly does not change adapter.layoutMode; only setListType keeps the
     * two in step.
     */
    var _listType = LIST_TYPE_CENTERED

    fun setListType(listType: Int) {
        _listType = listType
        adapter.layoutMode = listType
    }

    /**
     * -1 means the arrows have not been shown yet; setMediaList then starts the countdown from the
     * current time instead.
     */
    private var lastShownTime = -1L

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        // The adapter must exist before the styled attributes are read, because setListType writes
        // to it.
        adapter = ImagePagerAdapter(context)
        LayoutInflater
                .from(context)
                .inflate(R.layout.widget_image_horizontal_list, this, true)

        // Attribute index 0 of the styleable is read as the list type, falling back to
        // LIST_TYPE_CENTERED when it is absent.
        withStyledAttributes(context, attrs, StyleableIds.ImageHorizontalListWidget) {
            val listType = it.getIntOrDefault(0, LIST_TYPE_CENTERED)
            setListType(listType)
        }

        val pager: ViewPagerMeasure = findViewById(ViewIds.image_horizontal_list)
        pager.adapter = adapter

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Passing the stored time means scrolling does not restart the countdown. The
                // remaining delay shrinks, and 3 seconds after the first show the arrows are
                // hidden at once.
                updateArrows(lastShownTime)
            }

            override fun onPageSelected(position: Int) {
                // Keeps the view model in step with the pager, so setMediaList can restore this
                // page and updateArrows can read it.
                vm?.selectedPosition = position
                Log.i("SCROLL_POSITION", "POSITION: $position")
            }
        })

        val indicator: CustomDotsIndicator = findViewById(ViewIds.dots_indicator)
        indicator.setViewPager(pager)
        indicator.selectedDotColor = viewComponent(findViewById<CustomDotsIndicator>(ViewIds.dots_indicator)).color("post_tint")
        // The dots use the text colour at 60% alpha, while the selected dot uses the tint colour.
        indicator.dotsColor = viewComponent(findViewById<CustomDotsIndicator>(ViewIds.dots_indicator)).color("post_text").colorWithAlpha(0.6f)
        adapter.clickListener = this

        val backButton: DFrameLayout = findViewById(ViewIds.content_image_container_left_arrow)
        backButton.onClick {
            val currentItem = pager.currentItem
            // Clamped at 0, so pressing back on the first page keeps the pager there.
            val targetPosition = max(0, currentItem - 1)
            pager.currentItem = targetPosition
        }

        val forwardButton: DFrameLayout = findViewById(ViewIds.content_image_container_right_arrow)
        forwardButton.onClick {
            val currentItem = pager.currentItem
            // Clamped to the last index: with 5 items and currentItem 4, min(4, 5) gives 4, so the
            // page stays put.
            val targetPosition = min(adapter.itemCount - 1, currentItem + 1)
            pager.currentItem = targetPosition

        }
    }

    private fun setMediaList(imageHorizontalUiData: ImageHorizontalListUiData?) {
        imageHorizontalUiData?.let {
            cancelAnimations()
            // The pager is resized and notified only when updateItems reports that the items were
            // reset.
            val resetItems = adapter.updateItems(it.urls)
            findViewById<CustomDotsIndicator>(ViewIds.dots_indicator).visibility = if (it.showDots) View.VISIBLE else View.GONE

            if (resetItems) {
                findViewById<ViewPagerMeasure>(ViewIds.image_horizontal_list).setMeasureSize(adapter.screenWidth, adapter.maxImageHeight)
                adapter.notifyDataSetChanged()
            }

            vm?.selectedPosition?.let {
                findViewById<ViewPagerMeasure>(ViewIds.image_horizontal_list).setCurrentItem(it)
            }
            // The first data starts the 3-second arrow window now. Later data reuses the original
            // start time, so the arrows do not reappear once the window has passed.
            updateArrows(if (lastShownTime == -1L) System.currentTimeMillis() else lastShownTime)
        }
    }

    fun onStartup() {

    }

    fun onShutdown() {

    }

    override fun onItemClick(index: Int) {
        vm?.selectItem(index)
    }

    /**
     * Holds the pending fade-outs so that cancelAnimations can stop them before arrows are shown
     * again.
     */
    private val animators: MutableList<ViewPropertyAnimator> = mutableListOf()

    fun cancelAnimations() {
        for (animator in animators) {
            animator.cancel()
        }
        animators.clear()
    }

    fun fadeOutAfterDelay(view: View, delay: Long) {
        // Alpha is reset first, so an arrow that has already faded appears fully before it fades
        // over 600 ms.
        view.alpha = 1f
        val animator = view.animate().alpha(0f)
                .setStartDelay(delay)
                .setDuration(600)
                .setListener(FadeOutListener(view))

        animators.add(animator)
    }

    // Shows the arrows that lead to another page and fades them out 3 seconds after the given time
    fun updateArrows(time: Long = System.currentTimeMillis()) {
        cancelAnimations()
        val timeSpan = 3000
        val now = System.currentTimeMillis()
        val diff = now - time
        // Shown 1000 ms ago gives a diff of 1000 and a delay of 2000 before fading. Shown 4000 ms
        // ago gives -1000, so both arrows are hidden with no animation.
        val delay = timeSpan - diff
        lastShownTime = time

        if (delay < 0) {
            findViewById<DFrameLayout>(ViewIds.content_image_container_left_arrow).visibility = View.GONE
            findViewById<DFrameLayout>(ViewIds.content_image_container_right_arrow).visibility = View.GONE
            return
        }
        // The left arrow appears only after the first page; with no view model the position counts
        // as 0.
        if ((vm?.selectedPosition ?: 0) > 0) {
            findViewById<DFrameLayout>(ViewIds.content_image_container_left_arrow).visibility = View.VISIBLE
            fadeOutAfterDelay(findViewById(ViewIds.content_image_container_left_arrow), delay)
        } else {
            findViewById<DFrameLayout>(ViewIds.content_image_container_left_arrow).visibility = View.GONE
        }

        val currentPos = vm?.selectedPosition ?: 0
        val count = vm?.count ?: 0

        // With a count of 0 or 1 this is never true, so the right arrow stays hidden.
        if (currentPos < count - 1) {
            findViewById<DFrameLayout>(ViewIds.content_image_container_right_arrow).visibility = View.VISIBLE
            fadeOutAfterDelay(findViewById(ViewIds.content_image_container_right_arrow), delay)
        } else {
            findViewById<DFrameLayout>(ViewIds.content_image_container_right_arrow).visibility = View.GONE
        }
    }

    /**
     * Held in a field so that unsubscribe removes the same instance that bind registered.
     */
    private val mediaObserver = Observer<ImageHorizontalListUiData> { setMediaList(it) }

    override fun bind(owner: LifecycleOwner, vm: ImageHorizontalListViewModel) {
        // Detaches from any earlier view model and cancels its fades before the new one is
        // observed.
        unsubscribe()
        this.vm = vm
        adapter.lifecycleOwner = owner
        vm.uiData.observe(owner, mediaObserver)
    }

    /**
     * Hides the view when its fade completes, unless the fade was cancelled first.
     */
    private class FadeOutListener(val view: View) : Animator.AnimatorListener {

        private var cancelled = false

        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            // A cancelled animation still reports its end; the flag stops a cancelled fade from
            // hiding an arrow that was just shown again.
            if (!cancelled) {
                view.visibility = View.GONE
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
            cancelled = true
        }

        override fun onAnimationStart(animation: Animator?) {

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The adapter's height is recalculated and the pager resized only when the width changes,
        // not on every measure pass.
        if (measuredWidth != adapter.screenWidth) {

            adapter.screenWidth = measuredWidth
            adapter.recalculateMaxHeight()


            findViewById<ViewPagerMeasure>(ViewIds.image_horizontal_list).apply {
                setMeasureSize(this@ImageHorizontalListWidget.adapter.screenWidth, this@ImageHorizontalListWidget.adapter.maxImageHeight)
            }
            adapter.notifyDataSetChanged()
            // Measured again so the list takes its new height in this pass: the layout that
            // setMeasureSize asks for while this view is being measured is lost.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun unsubscribe() {
        // Pending fades are cancelled so they cannot act after the view model is detached.
        cancelAnimations()
        vm?.uiData?.removeObserver(mediaObserver)
        vm = null
    }
}
