/*
 * Shows a fixed processing-post layout, inflated once at construction, and holds the bound view
 * model without observing anything from it.
 */
package uk.co.valroro.domain.v2.components.processing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.platform.core.domain.feed.binding.BindableView
import app.platform.core.domain.feed.components.processing.ProcessingImageViewModel
import arch.lifecycle.LifecycleOwner
import uk.co.valroro.dadaf.R

class ProcessingImageWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), BindableView<ProcessingImageViewModel> {

    override var vm: ProcessingImageViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_processing_post, this, true)
    }

    /**
     * bind and unsubscribe only swap the vm reference, so the owner goes unused and rebinding
     * leaves the layout untouched.
     */
    override fun bind(owner: LifecycleOwner, vm: ProcessingImageViewModel) {
        unsubscribe()
        this.vm = vm
    }

    override fun unsubscribe() {
        this.vm = null
    }
}
