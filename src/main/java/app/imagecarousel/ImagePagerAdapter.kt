/*
 * A ViewPager adapter that makes one ImageView per page, loads the page's URL with Glide, and
 * reports taps by position. updateItems replaces the URL list and reports whether anything
 * changed. Because getItemPosition returns POSITION_NONE, the pager rebuilds every page on
 * notifyDataSetChanged. screenWidth must be set before updateItems, because updateItems derives
 * maxImageHeight from it.
 */
package app.imagecarousel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import app.feed.posts.PostMedia
import gallery.images.ItemClickListener

/**
 * One image per page, as wide as the list; centered mode fits the whole image, the other mode
 * fills the page.
 */
class ImagePagerAdapter(private val context: Context) : PagerAdapter() {

    /**
     * Any value other than LAYOUT_CENTERED makes pages crop to fill.
     */
    var layoutMode: Int = LAYOUT_CENTERED

    /**
     * May be null, in which case taps do nothing.
     */
    var clickListener: ItemClickListener? = null

    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Starts at 0, which gives maxImageHeight 0 until a width is set and the height is
     * recalculated.
     */
    var screenWidth: Int = 0

    /**
     * Written only by recalculateMaxHeight.
     */
    var maxImageHeight: Int = 0
        private set

    /**
     * Only the URLs are kept, because they are all a page needs and all that updateItems compares.
     */
    private var urls: List<String> = emptyList()

    val itemCount: Int
        get() = urls.size

    /**
     * True when the pages changed and the pager must redraw.
     */
    fun updateItems(media: List<PostMedia>): Boolean {
        val newUrls = media.map { it.url }
        // Lists are compared element by element in order. The same URLs in the same order count as
        // no change, even if other media fields differ.
        if (newUrls == urls) return false
        urls = newUrls
        // Runs only when the URLs changed. A later change to screenWidth alone needs a direct call
        // to recalculateMaxHeight.
        recalculateMaxHeight()
        return true
    }

    /**
     * Pages are square: as high as the list is wide.
     */
    fun recalculateMaxHeight() {
        // For example, a screenWidth of 1080 gives a maxImageHeight of 1080.
        maxImageHeight = screenWidth
    }

    override fun getCount(): Int = urls.size

    /**
     * The key instantiateItem returns is the ImageView itself, so identity is the test.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        // FIT_CENTER shows the whole image inside the page, while CENTER_CROP fills the page and
        // cuts off the overflow.
        image.scaleType = if (layoutMode == LAYOUT_CENTERED) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        // position is captured when the page is made, which stays correct because a data change
        // rebuilds every page.
        image.setOnClickListener { clickListener?.onItemClick(position) }
        // The view goes into the pager before loading starts, filling the whole page.
        container.addView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Glide.with(context) ties the request to the adapter's context rather than to the page.
        Glide.with(context).load(urls[position]).into(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The obj argument is the ImageView that instantiateItem returned, so it can be removed
        // directly.
        container.removeView(obj as View)
    }

    /**
     * Marks every page as stale on each data change, so the pager destroys the old views and asks
     * for new ones.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    companion object {
        /**
         * The only layout constant defined here. It selects FIT_CENTER.
         */
        const val LAYOUT_CENTERED = 1
    }
}
