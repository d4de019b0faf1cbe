/*
 * Base activity that places a subclass layout in the main container and drives a ViewPager whose
 * fragments come from createFragment and whose titles come from a string-array resource. onCreate
 * runs a fixed order: set content, inflate the subclass layout, load titles, build the adapter,
 * find the pager and attach the adapter, then tint the tab strip. The adapter reads titles through
 * getTabTitles, so titles must be loaded before the adapter is attached. Subclasses supply the
 * layout id, the titles array id and the fragments.
 */
package app.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ui.style.ViewStylesKt;

import uk.co.valroro.activity.MainNavActivity;
import uk.co.valroro.dadaf.R;

public abstract class TabbedActivity extends MainNavActivity {

    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabStrip;

    public CharSequence[] tabTitles;

    public void selectTab(int tabIndex, final Boolean smoothScroll) {
        // Null views and indexes at or past the tab count are ignored; a negative index is not
        // checked here.
        if (viewPager != null && pagerAdapter != null && tabIndex < pagerAdapter.getCount()) {
            // smoothScroll is unboxed here, so a null Boolean throws NullPointerException.
            viewPager.setCurrentItem(tabIndex, smoothScroll);
        }
    }

    public void applyAdapter() {
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
        // Attaching to the container puts the inflated views into the activity's hierarchy before
        // the findViewById calls below run.
        LayoutInflater.from(this).inflate(getLayoutResId(), container, true);

        // Titles must be in place before applyAdapter, because the adapter's getCount reads them.
        tabTitles = loadTabTitles();

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        // applyAdapter does not check viewPager, so the layout must contain R.id.pager or this
        // throws.
        applyAdapter();

        tabStrip = (TabLayout) findViewById(R.id.pager_title_strip);
        // The tab strip is optional; when it is absent, only the tint step is skipped.
        if (tabStrip != null) {
            tabStrip.setSelectedTabIndicatorColor(ViewStylesKt.activityComponent(this).getColor("wall_tint"));
        }
    }

    public abstract int getLayoutResId();

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The tab count equals the number of titles; for example, three titles give positions
            // 0 to 2, each passed to createFragment.
            return getTabTitles().length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for that position, so createFragment should return a new instance.
            return createFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitles()[position];
        }
    }

    public abstract Fragment createFragment(int position);

    public CharSequence[] getTabTitles() {
        return tabTitles;
    }

    public CharSequence[] loadTabTitles() {
        return getResources().getStringArray(getTitlesResId());
    }

    public abstract int getTitlesResId();
}
