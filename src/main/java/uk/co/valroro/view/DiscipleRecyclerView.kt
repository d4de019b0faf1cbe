/*
 * Page reports come from every scroll callback and from resume, and both go through reportPage.
 * reportPage reports the first visible position only when it differs from the last one reported.
 * The touch flag makes the list swallow all touches while it is set.
 */
package uk.co.valroro.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.widget.PageCallback

/**
 * The app's list view. It tells its [PageCallback] which item is first on screen whenever that
 * changes while it is resumed, and can block touches (as during a refresh).
 */
open class DiscipleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    private var listener: PageCallback? = null
    private var interceptTouch = false
    private var paused = false
    /**
     * This is the last page reported. NO_POSITION means none has been reported, so the next valid
     * position always counts as new.
     */
    private var currentPage = NO_POSITION

    fun setListener(listener: PageCallback?) {
        this.listener = listener
        currentPage = NO_POSITION
    }

    /** Stops reporting pages until [resume]. */
    fun pause() {
        paused = true
    }

    /** Reports again, starting with a reset: the next first item counts as a page change. */
    fun resume() {
        paused = false
        currentPage = NO_POSITION
        // The reset is delivered before the page, so the listener can clear its state first.
        listener?.onReset()
        reportPage()
    }

    fun setInterceptTouchEvent(intercept: Boolean) {
        interceptTouch = intercept
    }

    /**
     * While the flag is set, every touch stops at the list and none reach its children.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        interceptTouch || super.onInterceptTouchEvent(e)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean =
        interceptTouch || super.onTouchEvent(e)

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        reportPage()
    }

    private fun reportPage() {
        if (paused) return
        // Layout managers that are not linear never report a page.
        val manager = layoutManager as? LinearLayoutManager ?: return
        val page = manager.findFirstVisibleItemPosition()
        // For example, from page 3, a scroll that keeps item 3 first reports nothing; once item 4
        // is first, onPageChanged(4) runs.
        if (page != NO_POSITION && page != currentPage) {
            currentPage = page
            listener?.onPageChanged(page)
        }
    }
}
