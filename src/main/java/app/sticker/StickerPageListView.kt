/*
 * Shows sticker packs as swipeable pages with a matching strip of icon tabs, driven by a
 * StickerPageViewModel. bind subscribes to the model's pack and loading LiveData. The first pack
 * list fills the StickerPagerAdapter and the custom tabs, and later updates only move the current
 * page. Swiping flows back the other way: the page listener reports the index to the model, which
 * republishes state that this view observes.
 */
package app.sticker

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.image.loadImageFull
import app.scope.ViewModelBinder
import app.sticker2.StickerPackViewModel as StickerPackItem
import com.google.android.material.tabs.TabLayout
import ui.widget.setGone
import uk.co.valroro.dadaf.R
import uk.co.valroro.view.FontAwareTabLayout

class StickerPageListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<StickerPageViewModel> {

    private var viewModel: StickerPageViewModel? = null
    /**
     * Becomes true after the first non-null pack list is applied and is never reset, so later
     * lists do not rebuild pages or tabs.
     */
    private var loaded = false
    private val adapter = StickerPagerAdapter()
    /**
     * Observers are kept as fields so unsubscribe can remove exactly the instances that bind
     * registered.
     */
    private val packObserver = Observer<StickerPageUiData> { setStickerPack(it) }
    private val loadingObserver = Observer<Boolean> { showProgress(it) }

    override val vm: StickerPageViewModel? get() {
        return viewModel
    }

    fun setVm(vm: StickerPageViewModel?) {
        viewModel = vm
    }

    override fun bind(owner: LifecycleOwner, vm: StickerPageViewModel) {
        // Drops the observers of any previously bound model before switching, so one view never
        // listens to two models.
        unsubscribe()
        setVm(vm)
        // The adapter needs the owner before the pager instantiates pages, because each page binds
        // with it.
        adapter.setLifecycleOwner(owner)
        vm.packState.observe(owner, packObserver)
        vm.loadingState.observe(owner, loadingObserver)
    }

    override fun unsubscribe() {
        vm?.packState?.removeObserver(packObserver)
        vm?.loadingState?.removeObserver(loadingObserver)
        setVm(null)
    }

    private fun setStickerPack(pack: StickerPageUiData?) {
        pack?.urls?.let { urls ->
            val viewPager = findViewById<ViewPager>(R.id.stickerPager)
            viewPager.currentItem = pack.selectedPack
            // Pages and tabs are filled only once; later updates only move the selection.
            if (!loaded) {
                // The tab layout, linked to the pager in init, rebuilds default tabs when the
                // adapter reports a change, so the custom tabs are added only after this call.
                adapter.setPacks(urls)
                val tabLayout = findViewById<FontAwareTabLayout>(R.id.sticker_page_list_tabs)
                TabPopulator(tabLayout, R.layout.stickers_pager_tab)
                        .addTabs(urls, PackTabBinder)
                loaded = true
            }
        }
    }

    fun showProgress(show: Boolean?) {
        val progressBar = findViewById<ProgressBar>(R.id.sticker_pager_progress_bar)
        // Passes true only when show is exactly false, so a null value is treated like true.
        setGone(progressBar, show == false)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_sticker_page_list, this, true)
        findViewById<ViewPager>(R.id.stickerPager).adapter = adapter
        findViewById<ViewPager>(R.id.stickerPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Stores the swiped index in the model, which publishes it back through packState
                // and so through setStickerPack.
                vm?.setSelectedIndex(position)
                Log.i("SCROLL_POSITION", "POSITION: " + position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        findViewById<FontAwareTabLayout>(R.id.sticker_page_list_tabs).setupWithViewPager(findViewById(R.id.stickerPager))
    }


    /**
     * Replaces every tab with one custom tab per list item, inflating layoutId for each and
     * letting the caller's function fill it; each view is tagged sticker_page_ plus its index.
     */
    class TabPopulator(val tabLayout: TabLayout, val layoutId: Int) {
        fun <T> addTabs(tabData: List<T>, populateTab: (View, T) -> (Unit)) {
            tabLayout.removeAllTabs()
            tabData.withIndex().forEach {
                val view = LayoutInflater.from(tabLayout.context).inflate(layoutId, null)
                view.tag = "sticker_page_${it.index}"
                populateTab(view, it.value)
                tabLayout.addTab(tabLayout.newTab().setCustomView(view))
            }
        }
    }

    /**
     * Fills one tab with the pack's thumbnail and shows the locked marker only for locked packs.
     */
    private object PackTabBinder : (View, StickerPackItem) -> Unit {
        override fun invoke(tabView: View, stickerPack: StickerPackItem) {
            val imageView = tabView.findViewById<ImageView>(R.id.tab_icon)
            imageView.loadImageFull(stickerPack.getThumbnailUrl())
            tabView.findViewById<ImageView>(R.id.locked_marker).visibility =
                    if (stickerPack.isLocked) View.VISIBLE else View.GONE
        }
    }

}
