/*
 * Builds the card's views in code and ties them to an EmailDigestWallWidgetVM. Clicks go to the
 * view model, and its subscribed LiveData hides the opt-in button. Until bind is called, and again
 * after unsubscribe, vm is null and the buttons do nothing.
 */
package app.emaildigest

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import uk.co.valroro.dadaf.R

/**
 * The email digest card of a wall: opt in, or close it; once subscribed only the close button
 * stays.
 */
class EmailDigestWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewModelBinder<EmailDigestWallWidgetVM> {

    /**
     * Set only by bind, and cleared by unsubscribe.
     */
    override var vm: EmailDigestWallWidgetVM? = null

    /**
     * Kept in a field because the observer changes its visibility. The close button needs no
     * field.
     */
    private val optInButton = Button(context)

    /**
     * A single observer instance held in a field, so removeObserver in unsubscribe can find the
     * same object. A true value hides the opt-in button, and false shows it again.
     */
    private val observer = Observer<Boolean> { subscribed -> optInButton.visibility = if (subscribed) View.GONE else View.VISIBLE }

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { setText(R.string.email_stay_in_touch) })
        addView(TextView(context).apply { setText(R.string.email_stay_in_touch_text) })
        optInButton.setText(R.string.opt_in)
        // vm?. makes a click before bind, or after unsubscribe, do nothing.
        optInButton.setOnClickListener { vm?.optIn() }
        addView(optInButton)
        addView(Button(context).apply {
            setText(android.R.string.cancel)
            // Cancel ends the card by calling dismiss on the view model.
            setOnClickListener { vm?.dismiss() }
        })
    }

    override fun bind(owner: LifecycleOwner, vm: EmailDigestWallWidgetVM) {
        // Drops any earlier view model first, so a reused view never observes two cards at once.
        unsubscribe()
        this.vm = vm
        // With the owner's lifecycle, LiveData sends the current value once the owner is started
        // and stops when the owner is destroyed. The button's visibility therefore matches the
        // card as soon as it is bound.
        vm.subscribed.observe(owner, observer)
    }

    override fun unsubscribe() {
        // Removes this view's observer from the old view model. After this, clicks are ignored
        // until the next bind.
        vm?.subscribed?.removeObserver(observer)
        vm = null
    }
}
