/*
 * Feeds the sticker pager one StickerPackWidget page per pack item, keyed by position.
 * setLifecycleOwner and setPacks must both have run before the pager instantiates a page, because
 * each page is bound to its pack with that owner. Replacing the packs unsubscribes the current
 * pages and, through POSITION_NONE, makes the pager destroy and rebuild them.
 */
package app.sticker

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import app.sticker2.StickerPackViewModel as StickerPackItem
import app.sticker2.StickerPackWidget as StickerPageView

class StickerPagerAdapter : PagerAdapter() {
    private val packs = mutableMapOf<Int, StickerPackItem>()
    private val pageViews = mutableMapOf<Int, StickerPageView>()
    private var lifecycleOwner: LifecycleOwner? = null

    override fun getCount() = packs.size

    /**
     * instantiateItem returns the page view itself, so an identity check is enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    // Pages are always recreated when the data set changes.
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as StickerPageView
        // Resets and unsubscribes the page so it stops observing its pack before it is removed.
        view.reset()
        view.unsubscribe()
        pageViews.remove(position)
        container.removeView(view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val ctx = container.context
        val stickerPageView = StickerPageView(ctx)
        stickerPageView.apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            pageViews[position] = this
            container.addView(this)
            bind(lifecycleOwner!!, packs[position]!!)
        }
        return stickerPageView
    }

    fun clearPages() {
        // Leaves the views in pageViews and in the container; destroyItem removes them when the
        // pager rebuilds.
        pageViews.forEach { entry -> entry.value.unsubscribe() }
        packs.clear()
    }

    fun setPacks(data: List<StickerPackItem>) {
        clearPages()
        data.forEachIndexed { index, stickerPackData ->
            packs[index] = stickerPackData
        }
        notifyDataSetChanged()
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        lifecycleOwner = owner
    }

}
