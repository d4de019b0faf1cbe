/*
 * Abstract base for a fragment that shows a view pager with a tab strip. Subclasses supply a
 * string-array resource of titles and a factory for each page fragment. The adapter is made once
 * in onCreate on the child fragment manager, while titles, pager and tab strip are bound again in
 * each onViewCreated. Tab colours come from four overridable colour keys resolved through
 * fragmentComponent.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.ArrayRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.widget.TabStrip
import ui.style.fragmentComponent
import uk.co.valroro.dadaf.R

abstract class PagedTabFragment : BaseActionBarFragment() {

    private var pagerAdapter: PagedFragmentAdapter? = null

    var viewPager: ViewPager? = null
        private set
    private var tabStrip: TabStrip? = null
    var pageTitles: Array<CharSequence>? = null
        private set

    @ArrayRes
    abstract fun getPageTitlesResId(): Int

    abstract fun createPageFragment(position: Int): Fragment

    open fun getIndicatorColorKey() = "post_text"

    open fun getSelectedTabColorKey() = "post_tint"

    open fun getTabTextColorKey() = "post_text"

    open fun getBackgroundColorKey() = "post_background"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pagerAdapter = PagedFragmentAdapter(childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Titles must load before the pager gets the adapter, because getCount reads pageTitles
        // with !!; there is one page per title.
        pageTitles = resources.getTextArray(getPageTitlesResId())
        viewPager = view.findViewById<ViewPager>(R.id.pager)?.apply {
            adapter = pagerAdapter
        }
        tabStrip = view.findViewById<TabStrip>(R.id.pager_title_strip)?.apply {
            setSelectedTabIndicatorColor(fragmentComponent.getColor(getIndicatorColorKey()))
        }
        tabStrip?.setColors(fragmentComponent.getColor(getTabTextColorKey()), fragmentComponent.getColor(getSelectedTabColorKey()))
        tabStrip?.setBackgroundColor(fragmentComponent.getColor(getBackgroundColorKey()))
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Only the visible page is moved to resumed; the other pages stop at started.
     */
    inner class PagedFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = pageTitles!!.size

        override fun getPageTitle(position: Int): CharSequence? = pageTitles!![position]

        /**
         * The manager calls this only when it holds no fragment for the position, so it should
         * return a new instance.
         */
        override fun getItem(position: Int): Fragment = createPageFragment(position)
    }

}
