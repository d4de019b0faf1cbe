/*
 * Shows one action button whose label comes from ButtonData emitted by the bound view model, and
 * forwards taps to onButtonClicked. bind detaches any previous view model through unsubscribe
 * before observing the new one's button stream with a single stored observer.
 */
package uk.co.valroro.domain.v2.components.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.v2.binding.BindableView
import uk.co.valroro.theme.widget.text.DTextView

class ButtonWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BindableView<ButtonViewModel> {


    init {
        LayoutInflater.from(context).inflate(R.layout.widget_button, this, true)

        // vm is read when the button is tapped, so taps after unsubscribe are ignored.
        findViewById<DTextView>(R.id.post_action_button).setOnClickListener {
            vm?.onButtonClicked()
        }
    }

    override var vm: ButtonViewModel? = null

    private val observer = object : Observer<ButtonData> {
        override fun onChanged(t: ButtonData?) {
            setButton(t)
        }

    }

    /**
     * A null emission leaves the last label in place.
     */
    private fun setButton(t: ButtonData?) {
        t?.let {
            findViewById<DTextView>(R.id.post_action_button).apply {
                text = it.label
            }
        }
    }

    /**
     * The stored observer instance is what unsubscribe later removes from the same vm.
     */
    override fun bind(owner: LifecycleOwner, vm: ButtonViewModel) {
        unsubscribe()
        this.vm = vm
        vm.button.observe(owner, observer)
    }

    override fun unsubscribe() {
        vm?.button?.removeObserver(observer)
        vm = null
    }
}
