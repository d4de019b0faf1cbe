/*
 * A CoordinatorLayout that also acts as a nested scrolling child, so scroll and fling events from
 * its descendants are handled by its own behaviors through super and passed on to a nested
 * scrolling parent above it through NestedScrollingChildHelper. When a child starts or stops a
 * nested scroll, this layout starts or stops one of its own with the helper, and scrolls and
 * flings are forwarded upward once they have been handled locally. Pre-scroll runs the other way:
 * the outer parent is asked first, and local behaviors get the event only if no vertical distance
 * was consumed. Typed callbacks keep their touch or non-touch type, while the legacy untyped
 * callbacks go through the helper's touch-type methods.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

class DNestedCoordinatorLayout(
    context: Context?,
    attrs: AttributeSet?
) : CoordinatorLayout(context!!, attrs), NestedScrollingChild {

    /**
     * Holds the enabled flag and the parent found per input type; every NestedScrollingChild
     * method delegates here, so upward dispatch reaches a parent only after a start for that type
     * has found one.
     */
    private val nestedHelper = NestedScrollingChildHelper(this)

    init {
        // The overridden setter writes into the helper, which starts disabled; without this every
        // upward dispatch and start returns false.
        isNestedScrollingEnabled = true
    }

    /**
     * Notify all parents of a pre scroll event.
     *
     * @param dX Distance scrolled in x
     * @param dY Distance scrolled in y
     * @param offset in window coordinates
     * @return true if any consumed
     */
    fun preScrollWithType(
        dX: Int,
        dY: Int,
        consumed: IntArray?,
        offset: IntArray?,
        type: Int
    ): Boolean = nestedHelper.dispatchNestedPreScroll(dX, dY, consumed, offset, type)

    /**
     * Notify all parents of a scroll event.
     *
     * @param dxConsumed see [androidx.core.view.ViewCompat.dispatchNestedScroll]
     * @param dyConsumed see [androidx.core.view.ViewCompat.dispatchNestedScroll]
     * @param dxUnconsumed see [androidx.core.view.ViewCompat.dispatchNestedScroll]
     * @param dyUnconsumed see [androidx.core.view.ViewCompat.dispatchNestedScroll]
     * @param offset in window coordinates
     * @return true if handled
     */
    fun scrollWithType(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offset: IntArray?,
        type: Int
    ): Boolean = nestedHelper.dispatchNestedScroll(
        dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offset, type
    )

    /**
     * Starts a nested scroll along the given axes for the given input type.
     */
    fun startScrollWithType(axes: Int, type: Int): Boolean =
        nestedHelper.startNestedScroll(axes, type)

    /**
     * Stops the nested scroll for the given input type.
     */
    fun stopScrollWithType(type: Int) {
        nestedHelper.stopNestedScroll(type)
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ) = nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(
        velocityX: Float,
        velocityY: Float
    ) = nestedHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ) = nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ) = nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun hasNestedScrollingParent() = nestedHelper.hasNestedScrollingParent()

    override fun isNestedScrollingEnabled() = nestedHelper.isNestedScrollingEnabled

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // Local behaviors see the deltas first; the same deltas then go upward with a null window
        // offset.
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        scrollWithType(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type)
    }

    override fun onStartNestedScroll(
        child: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        val handled = super.onStartNestedScroll(child, target, axes, type)
        // startScrollWithType is called first so it runs even when super already accepted.
        // Returning true if either side accepts keeps the child sending events.
        return startScrollWithType(axes, type) || handled
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        stopScrollWithType(type)
    }

    /**
     * The outer parent gets first claim on dy. For example, with dy=30 and the parent taking 10,
     * consumed[1] becomes 10 and the behaviors here get nothing.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        preScrollWithType(dx, dy, consumed, null, type)
        if (consumed[1] == 0) {
            // super receives the full dx and dy, not a remainder, because this branch runs only
            // when the parent consumed no vertical distance.
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        val handled = super.onNestedFling(target, velocityX, velocityY, consumed)
        // The fling is offered upward after local handling, and the result is true if either side
        // handled it.
        return dispatchNestedFling(velocityX, velocityY, consumed) || handled
    }

    override fun onNestedPreFling(
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        val handled = super.onNestedPreFling(target, velocityX, velocityY)
        // The ancestor is asked even when local behaviors already consumed the pre-fling.
        return dispatchNestedPreFling(velocityX, velocityY) || handled
    }

    /**
     * This legacy path follows the parent-first rule of the typed variant, using touch type on
     * both sides.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        dispatchNestedPreScroll(dx, dy, consumed, null)
        if (consumed[1] == 0) {
            super.onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH)
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        // This helper overload without a type dispatches as a touch scroll.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null)
    }

    override fun onStartNestedScroll(
        child: View,
        target: View,
        nestedScrollAxes: Int
    ): Boolean {
        val handled = super.onStartNestedScroll(child, target, nestedScrollAxes)
        // The upward start is evaluated first for the same reason as the typed variant, and the
        // helper treats it as a touch-type start.
        return startNestedScroll(nestedScrollAxes) || handled
    }

    override fun onStopNestedScroll(target: View) {
        super.onStopNestedScroll(target)
        // This stops only the touch-type nested scroll with the parent.
        stopNestedScroll()
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // The flag lives only in the helper, which the getter above reads.
        nestedHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int) = nestedHelper.startNestedScroll(axes)

    override fun stopNestedScroll() = nestedHelper.stopNestedScroll()
}
