/*
 * A RecyclerView for use inside a scrolling parent. It caps its own height and claims touch
 * gestures, then hands them back to the parent once the list is at its first or last item in the
 * finger's direction. Parent interception is blocked on every intercept check, and onTouchEvent
 * decides again on each event.
 */
package uk.co.valroro.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mediapicker.ScreenUtils

class NestedRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {
  private var maxHeight = 300

  init {
    // The default of 300 is replaced at construction by ScreenUtils.getHeightPercent(45, 0).
    maxHeight = ScreenUtils.getHeightPercent(45, 0)
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    parent?.requestDisallowInterceptTouchEvent(true)
    return super.onInterceptTouchEvent(ev)
  }

  /**
   * Caps the measured height at maxHeight.
   */
  override fun onMeasure(widthSpec: Int, suggestedHeightSpec: Int) {
    val heightSpec: Int = if (maxHeight > 0) {
      val heightSize = MeasureSpec.getSize(suggestedHeightSpec)
      // AT_MOST and EXACTLY keep their mode with size min(given, maxHeight), so 800 with a cap of
      // 500 becomes 500. UNSPECIFIED becomes AT_MOST maxHeight, so wrap-content growth stops at
      // the cap.
      when (MeasureSpec.getMode(suggestedHeightSpec)) {
        MeasureSpec.AT_MOST ->
          MeasureSpec.makeMeasureSpec(heightSize.coerceAtMost(maxHeight), MeasureSpec.AT_MOST)

        MeasureSpec.UNSPECIFIED ->
          MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)

        MeasureSpec.EXACTLY ->
          MeasureSpec.makeMeasureSpec(heightSize.coerceAtMost(maxHeight), MeasureSpec.EXACTLY)

        else ->
          suggestedHeightSpec
      }
    } else {
      suggestedHeightSpec
    }

    super.onMeasure(widthSpec, heightSpec)
  }

  /**
   * Lets the parent take over scrolling once the list is at its first or last item.
   */
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(e: MotionEvent): Boolean = run {
    // Needs two historical samples to get a direction. A positive delta means the finger moved
    // down, toward the top of the list.
    if (e.historySize >= 2) {
      val currSize = e.getHistoricalY(1) - e.getHistoricalY(0)

      if (currSize > 0.0f) {
        // Requires a LinearLayoutManager, and the branch below needs a non-null adapter; otherwise
        // the cast or !! throws.
        if ((this.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
          parent?.requestDisallowInterceptTouchEvent(false)
        } else {
          parent?.requestDisallowInterceptTouchEvent(true)
        }
      } else {
        // A zero delta also lands here and is handled like an upward move.
        val lastPos = (this.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
        if (lastPos == (this.adapter!!.itemCount - 1)) {
          parent?.requestDisallowInterceptTouchEvent(false)
        } else {
          parent?.requestDisallowInterceptTouchEvent(true)
        }
      }
    }

    super.onTouchEvent(e)
  }
}
