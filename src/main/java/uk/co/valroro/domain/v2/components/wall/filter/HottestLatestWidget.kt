/*
 * Shows a two-button toggle between the hottest and latest wall filters, driven by a bound
 * HottestLatestViewModel. A button click is passed to the current view model, which publishes the
 * chosen filter through its LiveData. The filter observer then restyles both buttons, so the
 * selected one is solid and the other is outlined. Highlighting only follows the model after bind
 * has been called with a lifecycle owner. Views are found once and then cached by id.
 */
package uk.co.valroro.domain.v2.components.wall.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.modules.core.shared.ResourceIds
import app.modules.core.theme.style.ColorTheme
import app.modules.core.ui.components.binding.BindableView
import app.modules.core.ui.components.wall.filter.selection.HottestLatestViewModel
import app.modules.core.ui.components.wall.filter.selection.WallFilter
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView

class HottestLatestWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), BindableView<HottestLatestViewModel> {
  override var vm: HottestLatestViewModel? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.widget_hottest_latest, this, true)

    // Because the call goes through vm?, a click before bind or after unsubscribe does nothing.
    // The !! throws if the inflated layout lacks either button id.
    local<DTextView>(ResourceIds.hottestButton)!!.setOnClickListener { vm?.selectHottest() }
    local<DTextView>(ResourceIds.latestButton)!!.setOnClickListener { vm?.selectLatest() }
  }

  override fun bind(owner: LifecycleOwner, vm: HottestLatestViewModel) {
    // This detaches the observer from any earlier model, so the widget never follows two filters
    // at once.
    unsubscribe()
    this.vm = vm
    vm.filter.observe(owner, filterObserver)
  }

  override fun unsubscribe() {
    vm?.filter?.removeObserver(filterObserver)
    vm = null
  }

  private fun setFilterHighligted(filter: WallFilter) {
    // Any filter other than LATEST highlights the hottest button.
    if (filter == WallFilter.LATEST) {
      local<DTextView>(ResourceIds.latestButton)?.setBackgroundDrawable(ColorTheme.from(this).drawable("wall_filter_solid_button"))
      local<DTextView>(ResourceIds.latestButton)?.setTextColor(ColorTheme.from(this).color("wall_background"))

      local<DTextView>(ResourceIds.hottestButton)?.setBackgroundDrawable(ColorTheme.from(this).drawable("wall_filter_border_button"))
      local<DTextView>(ResourceIds.hottestButton)?.setTextColor(ColorTheme.from(this).color("wall_tint"))
    } else {
      local<DTextView>(ResourceIds.hottestButton)?.setBackgroundDrawable(ColorTheme.from(this).drawable("wall_filter_solid_button"))
      local<DTextView>(ResourceIds.hottestButton)?.setTextColor(ColorTheme.from(this).color("wall_background"))

      local<DTextView>(ResourceIds.latestButton)?.setBackgroundDrawable(ColorTheme.from(this).drawable("wall_filter_border_button"))
      local<DTextView>(ResourceIds.latestButton)?.setTextColor(ColorTheme.from(this).color("wall_tint"))
    }
  }

  /**
   * A single observer instance is kept so that removeObserver in unsubscribe matches the object
   * registered in bind.
   */
  private val filterObserver = Observer<WallFilter> { setFilterHighligted(it) }

  // Caching boilerplate

  private var viewCache: HashMap<Int, View?>? = null

  /**
   * The map is created lazily. A missing view is stored as null, and because that looks the same
   * as an absent entry, it is searched for again on every call. The cast is unchecked, so asking
   * for the wrong T fails where the caller uses the result.
   */
  fun <T : View?> local(@IdRes id: Int): T? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!![id]
    if (view == null) {
      view = findViewById<T>(id)
      viewCache!![id] = view
    }
    @Suppress("UNCHECKED_CAST")
    return view as T?
  }
}
