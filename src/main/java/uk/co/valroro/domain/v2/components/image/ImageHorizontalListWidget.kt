/*
 * Shows a horizontally paged image list with a dots indicator and left/right arrows, driven by a
 * bound ImageViewModel. Binding observes the view model's media list, and each emission fills the
 * pager adapter, resizes the pager when items change, restores the stored page and refreshes the
 * arrows. The arrows stay visible for three seconds from the first list shown, then fade out, and
 * page scrolls re-run that check against the same start time. Page changes and adapter selections
 * are passed back to the view model, and unsubscribe detaches the observer before any rebind.
 */
package uk.co.valroro.domain.v2.components.image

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

import com.tbuonomo.viewpagerdotsindicator.CustomDotsIndicator

import ui.view.click.ViewClickBinder

import app.core.shared.domain.components.media.image.ImagePagerAdapter
import app.core.shared.domain.components.media.image.ImageViewModel
import app.core.shared.domain.components.media.image.MediaList
import app.core.shared.domain.components.binding.BindableView
import app.core.shared.domain.subscription.Subscribable
import app.core.shared.theme.color.ColorTheme

import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.layout.DFrameLayout
import uk.co.valroro.view.ViewPagerMeasure

class ImageHorizontalListWidget @JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), BindableView<ImageViewModel>, Subscribable {

    // Created on first lookup; a null result is stored but still looked up again on the next call,
    // because a null entry counts as a miss.
    private var viewCache: HashMap<Int, View?>? = null
    override var vm: ImageViewModel? = null
    var _listType = 1

    private val animators = mutableListOf<ViewPropertyAnimator>()
    private val pagerAdapter = ImagePagerAdapter(context)
    private val mediaObserver: Observer<MediaList> = Observer(this::setMediaList)
    // -1 means the arrows have never been shown, so the next media list starts the three-second
    // window at the current time.
    private var lastShownTime: Long = -1

    fun clearPendingState() {
    }

    fun clearResources() {
    }

    // Animator calls onAnimationCancel and then onAnimationEnd on cancel, so the flag keeps a
    // cancelled fade from hiding its arrow.
    class HideOnAnimationEnd(private val view: View) : Animator.AnimatorListener {
        var cancelled = false

        override fun onAnimationStart(p0: Animator) {

        }

        override fun onAnimationCancel(p0: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(p0: Animator) {
            if (!cancelled) {
                view.visibility = View.GONE
            }
        }

        override fun onAnimationRepeat(p0: Animator) {
        }

    }

    // Running fades are cancelled first so they cannot hide arrows while the list is being
    // replaced.
    private fun setMediaList(mediaList: MediaList?) {
        if (mediaList == null) {
            return
        }
        cancelAnimators()

        // Resizing and notifyDataSetChanged happen only when setItems reports a change, which
        // avoids needless rebuilds on repeated emissions.
        val updated = pagerAdapter.setItems(mediaList.items)

        findCachedView<CustomDotsIndicator>(R.id.dots_indicator).visibility = if (mediaList.showIndicator) View.VISIBLE else View.GONE

        if (updated) {
            findCachedView<ViewPagerMeasure>(R.id.image_horizontal_list).setPageSize(pagerAdapter.pageWidth, pagerAdapter.pageHeight)
            pagerAdapter.notifyDataSetChanged()
        }

        vm?.currentPosition?.let {
            findCachedView<ViewPager>(R.id.image_horizontal_list).currentItem = it
        }

        // Later lists reuse the first start time, so a new emission never restarts the
        // three-second window.
        updateArrowVisibility(if (lastShownTime == -1L) System.currentTimeMillis() else lastShownTime)
    }

    override fun selectPosition(position: Int) {
        vm?.onPositionSelected(position)
    }

    // A cancelled fade leaves its arrow at the alpha it had reached, and fadeOutView resets that
    // alpha later.
    fun cancelAnimators() {
        animators.forEach { it.cancel() }
        animators.clear()
    }

    // Alpha is reset to 1 so a fade interrupted earlier starts again from fully visible, and the
    // view is then kept visible for ms before a 600 ms fade.
    fun fadeOutView(view: View, ms: Long) {
        view.alpha = 1.0f

        val animator = view
                .animate()
                .alpha(0f)
                .setStartDelay(ms)
                .setDuration(600)
                .setListener(HideOnAnimationEnd(view))

        animators.add(animator)
    }

    fun updateArrowVisibility(showArrowTime: Long = System.currentTimeMillis()) {
        cancelAnimators()

        // Remaining visible time, for example shown at 1000 with now at 2200 gives 3000 - 1200 =
        // 1800 ms; past 3000 ms it goes negative and both arrows are hidden.
        val showArrowsMs = 3000 - (System.currentTimeMillis() - showArrowTime)
        lastShownTime = showArrowTime

        if (showArrowsMs < 0) {
            findCachedView<View>(R.id.content_image_container_left_arrow).visibility = View.GONE
            findCachedView<View>(R.id.content_image_container_right_arrow).visibility = View.GONE
            return
        }

        // Left arrow only when past the first page; with no view model the position is 0, so it is
        // hidden.
        if ((vm?.currentPosition ?: 0) > 0) {
            findCachedView<View>(R.id.content_image_container_left_arrow).visibility = View.VISIBLE
            fadeOutView(findCachedView<View>(R.id.content_image_container_left_arrow), showArrowsMs)
        } else {
            findCachedView<View>(R.id.content_image_container_left_arrow).visibility = View.GONE
        }

        // Right arrow only before the last page, so with itemCount 3 and position 2 the check 2 <
        // 2 fails; with no view model 0 < -1 also fails.
        if ((vm?.currentPosition ?: 0) < (vm?.itemCount ?: 0) - 1) {
            findCachedView<View>(R.id.content_image_container_right_arrow).visibility = View.VISIBLE
            fadeOutView(findCachedView<View>(R.id.content_image_container_right_arrow), showArrowsMs)
        } else {
            findCachedView<View>(R.id.content_image_container_right_arrow).visibility = View.GONE
        }
    }

    // The old binding is dropped first so two view models never feed this widget, and observing
    // may deliver the current list straight away.
    override fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: ImageViewModel) {
        unsubscribe()
        this.vm = viewModel

        pagerAdapter.lifecycleOwner = lifecycleOwner
        viewModel.mediaList.observe(lifecycleOwner, mediaObserver)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Page width follows the measured width, and the height is derived from it; the check
        // keeps repeated measure passes from rebuilding the pager.
        if (measuredWidth != pagerAdapter.pageWidth) {
            pagerAdapter.pageWidth = measuredWidth
            pagerAdapter.recalculatePageHeight()
            findCachedView<ViewPagerMeasure>(R.id.image_horizontal_list).setPageSize(pagerAdapter.pageWidth, pagerAdapter.pageHeight)
            pagerAdapter.notifyDataSetChanged()
        }
    }

    fun setListType(value: Int) {
        _listType = value
        pagerAdapter.listType = _listType
    }

    // Cancels the fades, detaches the observer and clears vm so later callbacks see no view model.
    override fun unsubscribe() {
        cancelAnimators()
        vm?.mediaList?.removeObserver(mediaObserver)
        vm = null
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_image_horizontal_list, this, true)

        // Index 0 of the styleable sets the list type, and it defaults to 1.
        ColorTheme.readAttributes(context, attrs, R.styleable.ImageHorizontalListWidget) {
            setListType(ColorTheme.getInt(it, 0, 1))
        }
        findCachedView<ViewPagerMeasure>(R.id.image_horizontal_list).setAdapter(pagerAdapter)
        findCachedView<ViewPagerMeasure>(R.id.image_horizontal_list).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {
            }

            // Fires repeatedly while dragging, and passing lastShownTime keeps the countdown
            // running instead of restarting it.
            override fun onPageScrolled(i: Int, f: Float, i1: Int) {
                updateArrowVisibility(lastShownTime)
            }

            override fun onPageSelected(i: Int) {
                vm?.onPageChanged(i)
                Log.i("SCROLL_POSITION", "POSITION: $i")
            }
        })

        findCachedView<CustomDotsIndicator>(R.id.dots_indicator).setViewPager(findCachedView<ViewPagerMeasure>(R.id.image_horizontal_list))

        findCachedView<CustomDotsIndicator>(R.id.dots_indicator).setSelectedDotColor(ColorTheme.themeOf(findCachedView<CustomDotsIndicator>(R.id.dots_indicator)).getColor("post_tint"))
        findCachedView<CustomDotsIndicator>(R.id.dots_indicator).setDotsColor(ColorTheme.withAlpha(ColorTheme.themeOf(findCachedView<CustomDotsIndicator>(R.id.dots_indicator)).getColor("post_text"), 0.6F))

        // The adapter reports selections back through selectPosition, which forwards them to the
        // view model.
        pagerAdapter.positionListener = this

        ViewClickBinder.onClick(findCachedView<DFrameLayout>(R.id.content_image_container_left_arrow)) {
            // Clamped at page 0 so the left arrow never moves below the first page.
            findCachedView<ViewPager>(R.id.image_horizontal_list).currentItem = Math.max(0, findCachedView<ViewPager>(R.id.image_horizontal_list).currentItem - 1)
        }

        ViewClickBinder.onClick(findCachedView<DFrameLayout>(R.id.content_image_container_right_arrow)) {
            // Clamped at count - 1 so the right arrow stops on the last page.
            findCachedView<ViewPager>(R.id.image_horizontal_list).currentItem = Math.min(pagerAdapter.count - 1, findCachedView<ViewPager>(R.id.image_horizontal_list).currentItem + 1)
        }
    }

    // The cast is unchecked, so asking for the wrong T fails with ClassCastException at the caller
    // when the value is used.
    fun <T : View?> findCachedView(id: Int): T {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
