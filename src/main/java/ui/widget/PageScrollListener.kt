/*
 * Connects a ViewPager to a PageSelectionTracker by passing on scroll position and offset; page
 * selection and scroll state changes are ignored.
 */
package ui.widget

import androidx.viewpager.widget.ViewPager

class PageScrollListener(val tracker: PageSelectionTracker) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        tracker.onPageScrolled(position, positionOffset)
    }

}
