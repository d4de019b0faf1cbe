/*
 * Shows the no-subscription dialog and routes its single button through a SubscriptionViewModel.
 * onCreate injects the repository, then subscribes to the view model's four subjects. A success
 * shows a toast, refreshes the activity and dismisses; an error opens an error dialog; the
 * payment-page event starts the purchase screen; details open the store's subscription-management
 * page. onCreateDialog inflates the layout and observes dialogState, which recolors and relabels
 * the button for ON_HOLD or LIST. onResume dismisses once the repository reports a subscription;
 * the state observer is removed in onDestroyView and the subject subscriptions are cleared in
 * onDestroy.
 */
package app.injection3

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.logging.Logger2
import app.music.player.ErrorDialog
import app.subscription.BillingClient
import app.subscription.SubscriptionState
import app.tabs.ActivityRequest
import buttons.setButtonBackground
import buttons.setButtonTextColor
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import refresh.UiRefreshListener
import ui.widget.hideView
import ui.widget.showView
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.startup.model.SubscriptionDetails
import uk.co.valroro.domain.paywall.PurchaseActivityV2

/**
 * Dialog shown to a user who has no subscription. The billing client defaults to null only so that
 * the fragment manager can recreate the dialog; the view model it was shown with is kept then.
 */
class SubscriptionDialog(billingServiceManager: BillingClient? = null) : DialogFragment() {

    companion object {
        /**
         * Shows under the tag NO_SUB in the activity's support fragment manager; show and launch
         * below do exactly the same.
         */
        fun show2(activity: FragmentActivity, billingServiceManager: BillingClient) {
            val dialog = SubscriptionDialog(billingServiceManager);

            dialog.show(activity.getSupportFragmentManager(), "NO_SUB");
        }

        /** The companion under the name its callers reach it by. */
        val LAUNCHER get() = this

        fun show(activity: FragmentActivity, billingServiceManager: BillingClient) = show2(activity, billingServiceManager)

        fun launch(activity: FragmentActivity, billingServiceManager: BillingClient) = show2(activity, billingServiceManager)
    }

    /**
     * Filled in onCreate by the app component; reading it earlier, including through
     * viewModelHolder's factory, throws because it is lateinit.
     */
    @Inject
    lateinit var subscriptionRepository: SubscriptionState

    /**
     * Assigned in onCreateDialog and used by applyState, so state updates need the dialog's views
     * to exist.
     */
    private lateinit var startTrialButton: Button
    private lateinit var subscriptionErrorView: View

    /**
     * Holds the four subject subscriptions from onCreate until onDestroy clears them.
     */
    private val disposables = CompositeDisposable();

    /**
     * The factory lambda runs only when the provider has no stored instance for this fragment, and
     * it needs subscriptionRepository injected first.
     */
    private val viewModelHolder: SubscriptionViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory({
            SubscriptionViewModel(requireContext(), subscriptionRepository, billingServiceManager!!)
        })).get(SubscriptionViewModel::class.java)
    }
    /**
     * Kept as a single instance so that onDestroyView can remove exactly this observer.
     */
    private val stateObserver = Observer<DialogState> { applyState(it)}

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.dialog_subscribe, null)

        startTrialButton = dialogView.findViewById(R.id.buttonStartTrial)
        subscriptionErrorView = dialogView.findViewById(R.id.subscription_error)

        val builder = AlertDialog.Builder(context)
        builder.setView(dialogView)

        // Clicks go straight to the view model, which chooses among the management page, the
        // payment page and a direct purchase.
        startTrialButton.setOnClickListener {
            viewModelHolder.onStartTrialClicked()
        }

        val dialog =builder.create()

        // Observed with the fragment as owner; the current value is delivered once the fragment is
        // started, so the button styling follows loadState's result.
        viewModelHolder.dialogState.observe(this, stateObserver)
        return dialog;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the addAll below, which touches viewModelHolder, whose factory reads
        // subscriptionRepository.
        getDiscipleApplication(requireActivity()).appComponent.inject(this);

        disposables.addAll(
            viewModelHolder.successSubject.subscribe {
                onPurchaseComplete2()
            },
            viewModelHolder.errorSubject.subscribe(this::showError),
            viewModelHolder.paymentPageSubject.subscribe { openPaywall() },
            viewModelHolder.detailsSubject.subscribe { openSubscriptionManagement(it) }
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        disposables.clear();
    }


    @Suppress("DEPRECATION")
    override fun onDestroyView() {
        dialog?.setDismissMessage(null);
        // Pairs with the observe call in onCreateDialog, so this observer does not stay attached
        // to the view model once the view is gone.
        viewModelHolder.dialogState.removeObserver(stateObserver);
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        Logger2.debug("TEST_NEW_LIB_NoSub", "Is now subscribed: ${subscriptionRepository.isSubscribed()}")
        // Dismiss if the user is already subscribed
        if (subscriptionRepository.isSubscribed()) {
            dismiss();
        }
    }

    fun showError(errorMessage: String) {
        ErrorDialog(activity).show(errorMessage)
    }

    fun openSubscriptionManagement(details: SubscriptionDetails) {
        // The URL is built from the details' subscription id and package name and opened with
        // ACTION_VIEW.
        val url = "https://play.google.com/store/account/subscriptions?sku=${details.subscriptionId}&package=${details.packageName}"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openPaywall() {
        // The request code is the ordinal of SUBSCRIPTION_PAGE_REQUEST; the dialog dismisses
        // itself right after starting the activity.
        startActivityForResult(Intent(context, PurchaseActivityV2::class.java),
                ActivityRequest.SUBSCRIPTION_PAGE_REQUEST.ordinal)

        dismiss()
    }

    fun onPurchaseComplete2() {
        // The success subject can fire after the fragment detaches; without an activity, no toast,
        // refresh or dismiss happens and only an error is logged.
        if (activity != null) {
            Toast.makeText(activity, getString(R.string.resub_page_payment_successful_message), Toast.LENGTH_SHORT).show()

            // Only activities that implement UiRefreshListener are asked to reload.
            if (activity is UiRefreshListener) {
                (activity as UiRefreshListener).onRefresh()
            }

            dismiss()
        } else {
            Logger2.error("NoSubscriptionDialogV2", "onPurchaseComplete() Activity is null WTF")
        }
    }


    /**
     * ON_HOLD turns the button strong red with white text, switches it to the fix string and shows
     * the error view; LIST restores the regular dialog button colors and the start string and
     * hides the error view.
     */
    private fun applyState(state : DialogState) {
        when (state) {
            DialogState.ON_HOLD -> {
                startTrialButton.setButtonBackground(requireContext().getColor(R.color.fixed_color_red_strong));
                startTrialButton.setButtonTextColor(requireContext().getColor(R.color.fixed_color_white));

                startTrialButton.setText(R.string.dialog_no_subscription_fix)
                subscriptionErrorView.showView()
            }
            DialogState.LIST -> {
                startTrialButton.setButtonBackground(requireContext().getColor(R.color.ref_dialog_button_background));
                startTrialButton.setButtonTextColor(requireContext().getColor(R.color.ref_dialog_button_text));

                startTrialButton.setText(R.string.dialog_no_subscription_start)
                subscriptionErrorView.hideView()
            }
        }
    }
}
