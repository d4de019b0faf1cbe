/*
 * Turns ViewPager scroll progress into a pair of neighbouring pages plus a fractional offset, and
 * tells the subclass which pages have left that pair. The subclass supplies the page count and
 * handles the offset and deactivation callbacks.
 */
package ui.widget

abstract class PageSelectionTracker {

    private var lastSelected = -1
    private var lastNext = -1

    fun onPageScrolled(position: Int, offset: Float) {
        var pg = position + offset
        val pgCount = getPageCount() - 1
        // keep the position just below the last page so the last pair is still reported
        if (pg == pgCount.toFloat()) {
            pg = pgCount - 0.0001f
        }
        // Example with 5 pages: position 1 with offset 0.25 reports pages 1 and 2 at offset 0.25.
        // A later pair of 3 and 4 then deactivates pages 1 and 2.
        val pageInt = pg.toInt()
        if (pageInt + 1 > pgCount || pageInt == -1) {
            return
        }
        onPageOffset(pageInt, pageInt + 1, pg % 1)
        if (lastSelected != -1) {
            if (pageInt > lastSelected) {
                for(p in lastSelected until pageInt) {
                    onPageDeactivated(p)
                }
            }
            if (pageInt + 1 < lastNext) {
                onPageDeactivated(lastNext)
                for(p in (pageInt + 2)..lastNext) {
                    onPageDeactivated(p)
                }
            }
        }
        lastSelected = pageInt
        lastNext = pageInt + 1
    }

    abstract fun onPageOffset(selectedPosition: Int, nextPosition: Int, positionOffset: Float)
    abstract fun getPageCount(): Int
    abstract fun onPageDeactivated(position: Int)

}
