/*
 * Placeholder list item that fills its parent with the "nothing here" layout. It does not react to
 * binding: bind and unsubscribe do nothing, and vm is never assigned.
 */
package app.ui.viewmodel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.scope.ViewModelBinder
import uk.co.valroro.dadaf.R

/**
 * Empty ItemView.
 */
class ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                         defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<ViewModelData> {
    override var vm: ViewModelData? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Passing true attaches the inflated layout directly to this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.item_nothing_here, this, true)
    }

    override fun bind(owner: LifecycleOwner, vm: ViewModelData) {

    }

    override fun unsubscribe() {

    }
}
