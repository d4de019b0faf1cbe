/*
 * Holds one sticker pack for display. bindPack stores the pack, copies its id and title, wraps
 * each sticker in a StickerViewModel and publishes UI state through LiveData. Sticker taps come
 * back through one shared listener, which sends them to the controller as a sticker choice or a
 * pack selection.
 */
package app.sticker2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable
import app.subscription.BillingClient
import sticker.widget.StickerSelectionListener
import sticker.widget.StickerViewModel
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData

class StickerPackViewModel(
    private val subscriptionManager: BillingClient,
    private val ownedProducts: OwnedProductsDto,
    val controller: StickerPackController?,
) : Identifiable {

    private var stickerPack: StickerPackData? = null
    private val stickerListener = object : StickerSelectionListener {

        override fun onStickerSelected(sticker: StickerData) {
            // Taps before bindPack are ignored because stickerPack is still null; taps on a pack
            // that isn't purchased report the pack rather than the sticker.
            stickerPack?.run {
                if (isPurchased) {
                    controller?.onStickerSelected(this, sticker)
                } else {
                    controller?.onPackSelected(this)
                }
            }
        }
    }

    private val uiState = MutableLiveData<StickerPackWidgetUiData>()

    val uiStateLiveData: LiveData<StickerPackWidgetUiData> = uiState
    val stickers: MutableList<StickerViewModel> = mutableListOf()
    var packId: String = ""
    var packName: String = ""
        private set
    /**
     * Recomputed on every read from the billing client and owned products; false before bindPack.
     */
    val isPurchased: Boolean
        get() = stickerPack?.isAvailableFor(subscriptionManager, ownedProducts) ?: false
    val isLocked get() = !isPurchased

    /** The address of the pack's thumbnail, empty until bindPack runs. */
    fun getThumbnailUrl(): String = stickerPack?.thumbnail?.url ?: ""

    /**
     * Reads packId, which is empty until bindPack runs.
     */
    override val id: String get() {
        return packId
    }

    fun notifyChange() {
        // Sets value, so it must run on the main thread; it passes the same mutable stickers list
        // each time.
        uiState.value = StickerPackWidgetUiData(premium = isPurchased, stickers = stickers)
    }

    fun bindPack(stickerPackData: StickerPackData) {
        stickerPack = stickerPackData
        packId = stickerPackData.id
        packName = stickerPackData.title

        // Appends rather than replaces, so a second bindPack call keeps the first pack's stickers
        // in the list.
        stickers.addAll(stickerPackData.stickers.map {
            StickerViewModel(stickerListener).apply {
                setSticker(it)
            }
        })

        notifyChange()
    }
}
