/*
 * Shows a purchase dialog for one archive item. newInstance stores the item in the arguments,
 * onCreateView reads it back and inflates the layout, and onStart injects dependencies, gets a
 * billing client and, once it is ready, fetches product details on a background coroutine. Results
 * are applied on the main thread: a failure shows its errorMessage in an ErrorDialog, otherwise
 * the first product fills the title, description and buy button. A successful purchase dismisses
 * the dialog, then notifies the purchase listener.
 */
package app.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsTrackerTarget
import app.ext.getDiscipleApplication
import app.music.player.ErrorDialog
import app.subscription.BillingClient
import app.subscription.PurchaseListener
import app.ui.resources.ViewIds
import billing.BillingRepositoryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.valroro.application.FacebookEventLogger
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.theme.widget.button.DButton
import uk.co.valroro.theme.widget.text.DTextView
import ui.widget.bindClick

class BuyArchiveDialogFragment() : DialogFragment(), TaggedDialog {
  lateinit var facebookEventLogger: FacebookEventLogger
  lateinit var billingRepositoryFactory: BillingRepositoryFactory
  lateinit var analytics: AnalyticsTrackerTarget
  lateinit var billingRepository: BillingClient
  var archiveDialogPurchaseListener: OnPurchaseListener? = null
  lateinit var archiveItem: ArchiveItem

  private var dismissListener: DismissListener? = null

  fun setPurchaseListener(listener: OnPurchaseListener?) {
    archiveDialogPurchaseListener = listener
  }

  /**
   * Wraps an ArchiveDialogListener so that a completed purchase calls onActionComplete; this
   * replaces any purchase listener set earlier.
   */
  fun setListener(listener: ArchiveDialogListener) = setPurchaseListener(object : OnPurchaseListener {
    override fun onPurchased() = listener.onActionComplete()
  })

  fun setDismissListener(listener: DismissListener?) {
    dismissListener = listener
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Called after the framework's own dismissal handling, whatever closed the dialog, including a
    // successful purchase.
    dismissListener?.onDismiss()
  }

  /**
   * Must run on the main thread; every view lookup is null-safe, so nothing changes if the view is
   * already gone.
   */
  fun showProduct(product: IabProduct) {
    view?.findViewById<DButton>(ViewIds.buyButton)?.text = "Buy - ${product.price}"
    view?.findViewById<DButton>(ViewIds.buyButton)?.bindClick {
      billingRepository.purchaseProduct(product, object : PurchaseListener{
        override fun onPurchaseSucceeded(purchase: IabPurchase) {
          // The error and failure callbacks do nothing, so the dialog stays open and the user can
          // tap Buy again.
          dismiss()
          archiveDialogPurchaseListener?.onPurchased()
        }

        override fun onPurchaseError(productId: String) {
        }

        override fun onPurchaseFailed(productId: String, errorMessage: String) {
        }

      })
    }

    // The spinner is swapped for the content only once a product has been bound.
    view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
    view?.findViewById<LinearLayout>(ViewIds.contentLayout)?.visibility = View.VISIBLE
  }

  override fun onCreateView(
    layoutInflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Throws unless the fragment was built through newInstance, because both the arguments and the
    // parcelable are required.
    archiveItem = requireArguments().getParcelable(ARG_ARCHIVE_ITEM)!!

    return layoutInflater.inflate(
      uk.co.valroro.dadaf.R.layout.archive_buy_dialog,
      null
    )
  }

  override fun onStart() {
    super.onStart()

    // Fields such as billingRepositoryFactory are injected here, so they are unusable before
    // onStart.
    getDiscipleApplication().component().inject(this)
    billingRepository = billingRepositoryFactory.getComponent(activity as Activity)

    billingRepository.onReady {
      // productName must be non-null, or the !! throws inside the coroutine.
      GlobalScope.launch {
        val productName = archiveItem.productName!!
        val products = billingRepository.fetchProductDetails(productName)
        // Views are touched only after switching to Dispatchers.Main.
        withContext(Dispatchers.Main) {
          products.fold({
            ErrorDialog(activity).showError(it.errorMessage)
          }, {
            // If the product list is empty, the progress bar stays visible and no buy action is
            // bound.
            if(it.size > 0) {
              view?.findViewById<DTextView>(ViewIds.titleText)?.text = it[0].title
              view?.findViewById<DTextView>(ViewIds.descriptionText)?.text = it[0].description
              showProduct(it[0])
            }
          })
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

  }

  companion object {
    private const val ARG_ARCHIVE_ITEM = "ARG_ARCHIVE_ITEM"

    /**
     * Puts archiveItem in the arguments bundle under ARG_ARCHIVE_ITEM, where onCreateView reads it
     * back.
     */
    fun newInstance(archiveItem: ArchiveItem): BuyArchiveDialogFragment {
      return BuyArchiveDialogFragment().apply {
        arguments = Bundle().apply {
          putParcelable(ARG_ARCHIVE_ITEM, archiveItem)
        }
      }
    }
  }
}
