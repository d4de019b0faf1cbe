/*
 * Shows a Hottest and a Latest button that send the user's choice to a bound FilterController. It
 * highlights whichever filter that controller reports. Clicks only call the controller, and the
 * highlight changes only when the observed filter value reaches filterObserver. Clicks do nothing
 * until bind runs, and unsubscribe detaches the observer and clears the controller.
 */
package uk.co.valroro.widgets.wall.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import filter.FilterController
import filter.FilterType
import app.ui.resources.ViewIds
import ui.style.viewComponent
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView

class HottestLatestWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<FilterController> {

    override var vm: FilterController? = null
    /**
     * Kept as one instance so unsubscribe can remove the same observer that bind registered.
     */
    private val filterObserver = Observer<FilterType> { onFilterChanged(it) }

    init {
        // Attaching to this layout lets the findViewById calls below reach the inflated buttons.
        LayoutInflater.from(context).inflate(R.layout.widget_hottest_latest, this, true)
        findViewById<DTextView>(ViewIds.hottestButton).setOnClickListener { onHottestClick(it) }
        findViewById<DTextView>(ViewIds.latestButton).setOnClickListener { onLatestClick(it) }
    }

    private fun onHottestClick(v: View) {
        // Does nothing while unbound, since vm is null.
        vm?.selectHottest()
    }

    private fun onLatestClick(v: View) {
        vm?.selectLatest()
    }

    private fun onFilterChanged(filterType: FilterType) {
        setFilterHighLighted(filterType)
    }

    private fun setFilterHighLighted(filterType: FilterType) {
        // LATEST gets the solid style with background-coloured text, and Hottest gets the bordered
        // one. Any other filter value falls to the else branch and highlights Hottest instead.
        if (filterType == FilterType.LATEST) {
            findViewById<DTextView>(ViewIds.latestButton)?.background =
                this.viewComponent().getDrawable("wall_filter_solid_button")
            findViewById<DTextView>(ViewIds.latestButton)?.setTextColor(this.viewComponent().getColor("wall_background"))
            findViewById<DTextView>(ViewIds.hottestButton)?.background =
                this.viewComponent().getDrawable("wall_filter_border_button")
            findViewById<DTextView>(ViewIds.hottestButton)?.setTextColor(this.viewComponent().getColor("wall_tint"))
        } else {
            findViewById<DTextView>(ViewIds.hottestButton)?.background =
                this.viewComponent().getDrawable("wall_filter_solid_button")
            findViewById<DTextView>(ViewIds.hottestButton)?.setTextColor(this.viewComponent().getColor("wall_background"))
            findViewById<DTextView>(ViewIds.latestButton)?.background =
                this.viewComponent().getDrawable("wall_filter_border_button")
            findViewById<DTextView>(ViewIds.latestButton)?.setTextColor(this.viewComponent().getColor("wall_tint"))
        }
    }

    override fun bind(owner: LifecycleOwner, vm: FilterController) {
        // Detaching first stops a previously bound controller's filter from still updating this
        // widget.
        unsubscribe()
        this.vm = vm
        vm.filterType().observe(owner, filterObserver)
    }

    override fun unsubscribe() {
        vm?.filterType()?.removeObserver(filterObserver)
        vm = null
    }
}
