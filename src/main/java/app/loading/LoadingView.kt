/*
 * A list row that shows a centred progress spinner while the next page loads; it keeps the bound
 * LoadingWidgetVM but reads nothing from it.
 */
package app.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import app.scope.ViewModelBinder

/**
 * A spinner in the middle of a list row.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<LoadingWidgetVM> {

    override var vm: LoadingWidgetVM? = null

    init {
        // Full width, but only as tall as the spinner.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The spinner is centred within the frame.
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun bind(owner: LifecycleOwner, vm: LoadingWidgetVM) {
        this.vm = vm
    }

    override fun unsubscribe() {
        // Drops the model so the view keeps no reference after unbinding.
        vm = null
    }
}
