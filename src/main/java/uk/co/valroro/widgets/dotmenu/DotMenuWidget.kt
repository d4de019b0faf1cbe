/*
 * Shows a three-dots menu icon whose look follows a DotMenuState stream from a DotMenuWidgetVM. A
 * tap on the widget asks the model for a menu, and each state emission fades and disables the
 * icon, swaps it for a progress spinner, or hands the items to a DotMenuPresenter. Picking an item
 * reports the activity, the open flag, the item and the icon's screen position back to the model.
 */
package uk.co.valroro.widgets.dotmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import dotmenu.DotMenuItem
import dotmenu.DotMenuPresenter
import dotmenu.DotMenuState
import dotmenu.DotMenuWidgetVM
import app.ui.resources.ViewIds
import app.scope.ViewModelBinder
import ui.style.contextComponent
import ui.style.withAlpha
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import ui.widget.findActivity
import ui.widget.tintImage

class DotMenuWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<DotMenuWidgetVM> {
    private val menuObserver: Observer<DotMenuState> = Observer { dotMenuState -> setDotMenu(dotMenuState) }
    override var vm: DotMenuWidgetVM? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_three_dots, this, true)
        setOnClickListener { vm?.requestMenu() }
    }

    private fun setDotMenu(dotMenuState: DotMenuState?) {
        dotMenuState?.let {
            // Alpha is 1 when enabled and 0.3 otherwise, so a disabled icon stays on screen but
            // faded.
            val enabledColour = context.contextComponent().assetColourKey("post_detail").withAlpha(if (dotMenuState.enabled()) 1f else 0.3f)
            findViewById<DAppCompatImageView>(ViewIds.post_dropdown_icon).tintImage(enabledColour)
            findViewById<DAppCompatImageView>(ViewIds.post_dropdown_icon).isEnabled = dotMenuState.enabled()
            // The enabled check comes first, so a state that is both disabled and loading shows
            // the faded icon, not the spinner.
            if (!dotMenuState.enabled()) {
                findViewById<ProgressBar>(ViewIds.dots_progress).visibility = View.GONE
                findViewById<DAppCompatImageView>(ViewIds.post_dropdown_icon).visibility = View.VISIBLE
            } else if (dotMenuState.loading()) {
                showLoading()
            } else {
                showMenu(dotMenuState.open(), dotMenuState.items())
            }
        }
    }

    fun showMenu(open: Boolean?, menu: List<DotMenuItem>) {
        findViewById<ProgressBar>(ViewIds.dots_progress).visibility = View.GONE
        findViewById<DAppCompatImageView>(ViewIds.post_dropdown_icon).visibility = View.VISIBLE
        // With no items the icon is restored but no popup is shown.
        if (menu.isEmpty()) return
        DotMenuPresenter().show(this, menu) { dotMenuItem ->
            val location = intArrayOf(0, 0)
            findViewById<DAppCompatImageView>(ViewIds.post_dropdown_icon).getLocationOnScreen(location)
            this.findActivity()?.let { vm?.onMenuItemSelected(it, open,dotMenuItem, location) }
        }
    }

    fun showLoading() {
        findViewById<ProgressBar>(ViewIds.dots_progress).visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift while
        // loading.
        findViewById<DAppCompatImageView>(ViewIds.post_dropdown_icon).visibility = View.INVISIBLE
    }

    override fun bind(owner: LifecycleOwner, vm: DotMenuWidgetVM) {
        // Dropping the previous model's subscription first keeps the widget observing one model at
        // a time.
        unsubscribe()
        this.vm = vm
        vm.menuState().observe(owner, menuObserver)
    }

    override fun unsubscribe() {
        vm?.menuState()?.removeObserver(menuObserver)
        vm = null
    }
}
