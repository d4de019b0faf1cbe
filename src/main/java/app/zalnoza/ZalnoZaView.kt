/*
 * Custom view that shows one SubscriptionViewModel's data and buys when clicked anywhere on it.
 * bind detaches any earlier view model before observing the new one's result with the given owner,
 * so one model drives the view at a time. unsubscribe removes the observer and clears vm. Each
 * emitted ZalnoZaViewData is written field by field into the inflated widgets.
 */
package app.zalnoza

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import ui.widget.onClick
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView

class ZalnoZaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<SubscriptionViewModel> {

    override var vm: SubscriptionViewModel? = null

    // One shared instance, so unsubscribe() removes the same observer that subscribe() added
    private val observer = Observer<ZalnoZaViewData> { subscription -> subscription.setSubscriptionView() }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_subscription, this, true)
        // Clicks before bind or after unsubscribe do nothing, because vm is null then.
        apply { onClick { vm?.buy() } }
    }

    override fun bind(owner: LifecycleOwner, vm: SubscriptionViewModel) {
        unsubscribe()
        this.vm = vm
        vm.result.observe(owner, observer)
    }

    override fun unsubscribe() {
        vm?.result?.apply { removeObserver(observer) }
        vm = null
    }

    private fun ZalnoZaViewData.setSubscriptionView() {
        findViewById<DTextView>(ViewIds.subscriptionFreeTrialText).text = subscriptionFreeTrialText
        findViewById<DTextView>(ViewIds.subscriptionExplanation).text = subscriptionExplanation
        findViewById<DTextView>(ViewIds.subscriptionType).text = subscriptionType
        findViewById<DTextView>(ViewIds.subscriptionCost).text = subscriptionCost
        findViewById<LinearLayout>(ViewIds.subscriptionSaveContainer).visibility =
            subscriptionSaveContainerVisibility
        findViewById<ImageView>(ViewIds.subscriptionSaveTriangle).visibility =
            subscriptionSaveTriangleVisibility
        // A null priceDetails leaves the price text as it was. Otherwise it is a string resource
        // id, such as per_month, that setText resolves.
        priceDetails?.let { findViewById<DTextView>(ViewIds.priceDetails).setText(it) }
    }
}
