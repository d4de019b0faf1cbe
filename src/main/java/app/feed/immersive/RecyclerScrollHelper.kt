package app.feed.immersive

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smoothly scroll the vertical list to its first item. Return false if it is already at the top
 */
fun scrollToFirstItem(context: Context, layoutManagerV : LinearLayoutManager) : Boolean {

    val firstItem = layoutManagerV.findFirstVisibleItemPosition()

    val smoothScroller = LinearSmoothScroller(context)

    // No scroll starts when firstItem is 0 or below, and the caller receives false.
    if(firstItem > 0) {

        smoothScroller.targetPosition = 0
        layoutManagerV.startSmoothScroll(smoothScroller)
        return true
    }
    else {
        return false
    }
}
