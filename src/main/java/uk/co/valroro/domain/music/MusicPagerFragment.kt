/*
 * Builds a tabbed pager of album lists. Each page position is mapped by ordinal to a ReleaseType,
 * and that page gets its own MusicAlbumsFragment, while PagedTabFragment supplies the tab titles
 * from a string array and the tab colours from the theme keys below.
 */
package uk.co.valroro.domain.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.actionbar.ActionBarSettings
import app.media2.ReleaseType
import app.ui.PagedTabFragment
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.music.albums.MusicAlbumsFragment

class MusicPagerFragment : PagedTabFragment() {

    override fun getToolbarConfig(): ActionBarSettings = ActionBarSettings.FACTORY.defaultSettings()

    override fun createPageFragment(position: Int): Fragment {
        // Position indexes ReleaseType.values() directly, so the number of pages must not exceed
        // the number of release types; for example, position 1 yields the second declared type.
        return MusicAlbumsFragment.newInstance(ReleaseType.values()[position])
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyActionBarLayout()
    }

    override fun getBackgroundColorKey() = "top_bar_background"
    override fun getIndicatorColorKey() = "top_bar_tint"
    /**
     * The indicator and the selected tab share the same tint key, so they always show the same
     * colour.
     */
    override fun getSelectedTabColorKey() = "top_bar_tint"
    override fun getTabTextColorKey() = "top_bar_text"

    override fun getPageTitlesResId() = R.array.music_tabs
}
