/*
 * Shows a three-dot menu icon that is tinted and enabled from DotMenuData, switches to a progress
 * bar while loading, and opens a DotMenuPopup when there are items. Data flows from bind to the
 * observer to setDotMenu, which picks between showProgress and showMenu. A chosen item goes back
 * to vm.onItemSelected together with keepOpen and the icon's screen position.
 */
package uk.co.valroro.domain.v2.components.dotmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.v2.binding.BindableView
import uk.co.valroro.extensions.ViewExtensions
import uk.co.valroro.theme.colors.ColorTheme
import uk.co.valroro.theme.widget.image.DAppCompatImageView

class DotMenuWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BindableView<DotMenuViewModel> {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_three_dots, this, true)
        // The whole frame is the tap target; with no vm bound, a tap does nothing.
        setOnClickListener {
            vm?.onMenuClicked()
        }
    }

    override var vm: DotMenuViewModel? = null

    private val observer = object : Observer<DotMenuData> {
        override fun onChanged(t: DotMenuData?) {
            setDotMenu(t)
        }

    }

    private fun setDotMenu(t: DotMenuData?) {
        t?.let {
            // The colour is looked up from the context's theme on every emission, then given full
            // alpha (1f) or 0.3f.
            val themeColor = ColorTheme.forContext(context).colorFor("post_detail")
            // A disabled menu shows a faded icon
            val alpha = if (it.enabled) 1f else 0.3f
            val desiredColor = ColorTheme.withAlpha(themeColor, alpha)
            val threePoints = findViewById<DAppCompatImageView>(R.id.post_dropdown_icon)
            ViewExtensions.setTint(threePoints, desiredColor)
            findViewById<DAppCompatImageView>(R.id.post_dropdown_icon).apply {
                isEnabled = it.enabled
            }
            // Disabled takes priority over loading and menuItems: the spinner is hidden, the faded
            // icon is shown and no popup opens, even when loading is true.
            if (!it.enabled) {
                findViewById<ProgressBar>(R.id.menu_progress_bar).apply {
                    visibility = View.GONE
                }
                findViewById<DAppCompatImageView>(R.id.post_dropdown_icon).apply {
                    visibility = View.VISIBLE
                }
            } else {
                if (it.loading) {
                    showProgress()
                } else {
                    // Every enabled, non-loading emission with items opens a new popup, so
                    // emitting the same data again opens it again.
                    showMenu(it.keepOpen, it.menuItems)
                }
            }

        }
    }

    fun showMenu(keepOpen: Boolean?, openMenu: List<DotMenuItem>) {
        findViewById<ProgressBar>(R.id.menu_progress_bar).apply {
            visibility = View.GONE
        }
        findViewById<DAppCompatImageView>(R.id.post_dropdown_icon).apply {
            visibility = View.VISIBLE
        }
        // An empty list only restores the icon and hides the spinner.
        if (openMenu.isNotEmpty()) {
            DotMenuPopup().show(this, openMenu) {
                // The icon's position is measured when an item is picked, not when the popup
                // opens; pos holds the x and y screen coordinates.
                val pos = IntArray(2)
                this.findViewById<DAppCompatImageView>(R.id.post_dropdown_icon).getLocationOnScreen(pos)
                vm?.onItemSelected(keepOpen, it, pos)
            }
        }
    }

    fun showProgress() {
        findViewById<ProgressBar>(R.id.menu_progress_bar).apply {
            visibility = View.VISIBLE
        }
        findViewById<DAppCompatImageView>(R.id.post_dropdown_icon).apply {
            // INVISIBLE rather than GONE keeps the icon's layout space while the spinner shows.
            visibility = View.INVISIBLE
        }
    }

    /**
     * Same rebinding order as the other widgets: detach the old vm first, then observe dotMenu.
     */
    override fun bind(owner: LifecycleOwner, vm: DotMenuViewModel) {
        unsubscribe()
        this.vm = vm
        vm.dotMenu.observe(owner, observer)
    }

    override fun unsubscribe() {
        vm?.dotMenu?.removeObserver(observer)
        vm = null
    }
}
