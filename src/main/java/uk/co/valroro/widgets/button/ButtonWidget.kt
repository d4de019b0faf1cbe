/*
 * Shows a button label from a ButtonViewModel and forwards taps on it to the model. bind detaches
 * any earlier model, stores the new one and observes its buttonData, so each emission replaces the
 * label text.
 */
package uk.co.valroro.widgets.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.button.ButtonData
import app.button.ButtonViewModel
import app.ui.resources.ViewIds
import app.scope.ViewModelBinder
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView

class ButtonWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<ButtonViewModel> {
    private val buttonObserver: Observer<ButtonData> = Observer { buttonData -> setButton(buttonData) }
    override var vm: ButtonViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_button, this, true)
        // The tap reads vm at click time, so taps before bind or after unsubscribe are ignored.
        findViewById<DTextView>(ViewIds.button_text).setOnClickListener { vm?.requestRender() }
    }

    private fun setButton(buttonData: ButtonData?) {
        // A null emission is ignored and the previous label stays.
        buttonData?.let {
            findViewById<DTextView>(ViewIds.button_text).text = buttonData.name
        }
    }

    override fun bind(owner: LifecycleOwner, vm: ButtonViewModel) {
        unsubscribe()
        this.vm = vm
        vm.buttonData.observe(owner, buttonObserver)
    }

    override fun unsubscribe() {
        vm?.buttonData?.removeObserver(buttonObserver)
        vm = null
    }
}
