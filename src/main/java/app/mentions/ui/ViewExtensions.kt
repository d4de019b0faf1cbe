package app.mentions.ui

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View

/**
 * Utility: extension function to convert an integer DPs to actual pixels.
 *
 * @return A float value to represent px equivalent to dp depending on device density.
 */
fun Application.dpToPx(dp: Int): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics)

fun Context.dpToPx(dp: Int): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics)

fun View.dpToPx(dp: Int): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics)

fun View.expandTouchArea(targetView: View, px:Int) {
    // Posted so the hit rect is read after layout; before layout the bounds would be empty.
    post { applyTouchDelegate(targetView, px, this) }
}

/**
 * Grows the target's hit rect by px on every side and hands those touches to the target through
 * this view.
 */
private fun applyTouchDelegate(targetView :View, px: Int, view: View) {
    val bounds = Rect()
    targetView.getHitRect(bounds)

    bounds.top -= px
    bounds.left -= px
    bounds.right += px
    bounds.bottom += px

    view.touchDelegate = TouchDelegate(bounds, targetView)
}
