/*
 * Hosts the processing-post layout and fulfils ViewModelBinder for a ProcessingImageViewModel
 * without observing anything from it. bind only swaps in the new model after clearing the old one,
 * and unsubscribe just drops the reference, so what is shown comes solely from the inflated
 * layout.
 */
package uk.co.valroro.widgets.processing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import app.scope.ViewModelBinder
import processing.ProcessingImageViewModel
import uk.co.valroro.dadaf.R

class ProcessingImageWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    RelativeLayout(context, attrs, defStyle), ViewModelBinder<ProcessingImageViewModel> {

    override var vm: ProcessingImageViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_processing_post, this, true)
    }

    override fun bind(owner: LifecycleOwner, vm: ProcessingImageViewModel) {
        unsubscribe()

        this.vm = vm
    }

    override fun unsubscribe() {
        vm = null
    }
}
