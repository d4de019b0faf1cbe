/*
 * Presents a sticker pack in a dialog and lets the user buy it. newInstance stores the pack in the
 * arguments, and onCreateView reads it back to fill a four-column sticker grid and the thumbnail.
 * onStart resolves the subscription manager, waits until it is ready, and fetches the pack's
 * product off the main thread. The first product returned fills the title, the description and the
 * buy button. A successful purchase dismisses the dialog and calls purchaseListener.
 */
package app.comments.widget

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dialog.OnPurchaseListener as ShareType
import app.ext.discipleApplication
import app.logging.Logger2
import app.subscription.SubscriptionManager
import app.subscription.PurchaseListener
import app.ui.resources.ViewIds
import billing.BillingRepositoryFactory
import com.bumptech.glide.Glide
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabProduct
import uk.co.valroro.disciple.core.repository.subscription.model.value.IabPurchase
import uk.co.valroro.theme.widget.button.DButton
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.NestedRecyclerView
import uk.co.valroro.widgets.sticker.pack.StickerPackData
import ui.widget.bindClick

class StickerPackDetailsDialog : DialogFragment() {

    companion object Factory {
        /**
         * The pack is passed as a Parcelable argument so it survives fragment recreation, and
         * onCreateView reads it back under the same key.
         */
        fun newInstance(stickerPackData: StickerPackData): StickerPackDetailsDialog {
            val fragment = StickerPackDetailsDialog()
            val args = Bundle()

            args.putParcelable("ARG_STICKER_PACK", stickerPackData)
            fragment.arguments = args

            return fragment
        }
    }

    lateinit var tracker: BillingRepositoryFactory
    private var stickerPack: StickerPackData? = null

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this@StickerPackDetailsDialog.stickerPack =
                requireArguments().getParcelable("ARG_STICKER_PACK")

        return layoutInflater.inflate(R.layout.sticker_pack_detail_dialog, container).apply {
            findViewById<NestedRecyclerView>(ViewIds.stickersList).run {
                layoutManager = GridLayoutManager(this@StickerPackDetailsDialog.context, 4)
                // Without a pack, the grid gets no adapter and the thumbnail load below is
                // skipped.
                this@StickerPackDetailsDialog.stickerPack?.let { adapter = StickerAdapter(it) }
            }

            stickerPack?.thumbnail?.url?.run {
                Glide.with(this@apply.context)
                    .load(this)
                    .into(findViewById<ImageView>(ViewIds.stickerPackThumbnail))
            }
        }
    }

    /**
     * This field must be assigned before onStart reaches onReady, either by injection or from a
     * BaseActionBarActivity, or the lateinit access throws.
     */
    lateinit var subscriptionManager: SubscriptionManager

    var purchaseListener: ShareType? = null

    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        discipleApplication.component.inject(this)
        // When the dialog is hosted by a BaseActionBarActivity, that activity's billingRepository
        // replaces whatever injection put into subscriptionManager.
        if (activity is BaseActionBarActivity) {
            subscriptionManager = (activity as BaseActionBarActivity).billingRepository
        }

        subscriptionManager.onReady {
            if (stickerPack != null) {

                // The fetch runs in a GlobalScope coroutine that is not tied to this dialog, and
                // its result is applied on Dispatchers.Main. The view may be null by then, so
                // every update uses view?. and is skipped once the view is gone.
                GlobalScope.launch {
                    val resultV2 = subscriptionManager.fetchProductDetails(stickerPack!!.productName)
                    withContext(Dispatchers.Main) {

                        // A failure is only logged. An empty product list leaves showProduct
                        // uncalled, and otherwise only the first product is used.
                        resultV2.foldTo(
                                fnL = { failure ->
                                    Logger2.error("StickerPackDetailsDialogV2", failure.errorMessage)
                                    failure.exception?.printStackTrace()
                                },
                                fnR = { iaps ->
                                    if (iaps.isNotEmpty()) {
                                        view?.findViewById<DTextView>(ViewIds.productTitle)?.text = iaps[0].title
                                        view?.findViewById<DTextView>(ViewIds.productDescription)?.text = iaps[0].description
                                        showProduct(product = iaps[0])
                                    }
                                })
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showProduct(product: IabProduct) {
        view?.findViewById<ProgressBar?>(ViewIds.loadingProgress)?.visibility = View.GONE
        view?.findViewById<DButton?>(ViewIds.buyButton)?.visibility = View.VISIBLE
        // The label is built by concatenation, so a price of 1.99 gives the text Buy - 1.99.
        view?.findViewById<DButton?>(ViewIds.buyButton)?.text = "Buy - " + product.price
        view?.findViewById<DButton>(ViewIds.buyButton)?.bindClick {
            // Only onPurchaseSucceeded acts: it dismisses the dialog and then notifies
            // purchaseListener if one is set.
            subscriptionManager.purchaseProduct(product, object : PurchaseListener {
                override fun onPurchaseFailed(productId: String, errorMessage: String) {}
                override fun onPurchaseError(productId: String) {}
                override fun onPurchaseSucceeded(purchase: IabPurchase) {
                    dismiss()
                    purchaseListener?.onPurchased()
                }
            })
        }
    }
}
