/*
 * Loads sticker packs for the pager and exposes them as LiveData. setOwnedProducts starts the
 * load, fetching from the repository off the main thread. The result is converted into
 * StickerPackData with image URLs chosen by size, then wrapped into pack items in setPacks. Each
 * change to the pack list or the selected index republishes a StickerPageUiData through packState,
 * while loadingState tracks the fetch.
 */
package app.sticker

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.image.ImageDisplayer
import app.sticker2.StickerPackController
import app.sticker2.StickerPackViewModel as StickerPackItem
import app.stickers2.StickerRepository
import app.subscription.SubscriptionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.repository.stickers.model.Sticker
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData

class StickerPageViewModel(
        val context: Context,
        val stickersRepository: StickerRepository,
        val subscriptionManager: SubscriptionManager,
        val stickerPackController: StickerPackController?) {
    private val packStateData = MutableLiveData<StickerPageUiData>()
    val packState: LiveData<StickerPageUiData>
        get() = packStateData
    val loadingState = MutableLiveData<Boolean>()
    /**
     * Null until setOwnedProducts runs; until then setPacks falls back to a newly built
     * OwnedProductsDto.
     */
    private var ownedProducts: OwnedProductsDto? = null

    init {
        loadingState.value = false
    }

    var stickerPacks: MutableList<StickerPackItem> = arrayListOf()
    private var selectedIndex = 0

    /**
     * Builds a new object each time, but it holds this same mutable list, so a later setPacks also
     * changes lists that were already published.
     */
    val uiData: StickerPageUiData
        get() = StickerPageUiData(selectedIndex, stickerPacks)

    fun toPackData(stickerPack: List<StickerPack>): List<StickerPackData> {
        return stickerPack.map {
            StickerPackData(
                    it.id.toString(),
                    it.title,
                    it.description,
                    it.status,
                    toThumbnail(it.thumbnail),
                    it.getProductName(),
                    toStickerData(it.stickers))
        }
    }

    fun toStickerData(stickers: List<Sticker>): List<StickerData> {
        return stickers.map {
            StickerData(
                    it.id,
                    it.imageVersions()?.let { versions -> ImageDisplayer.selectVersion(context, versions, 100f) }?.baseUrl)
        }
    }


    fun toThumbnail(sticker: Sticker): StickerData {
        return StickerData(
                sticker.id,
                sticker.imageVersions()?.let { versions -> ImageDisplayer.selectVersion(context, versions, 300f) }?.baseUrl)
    }

    fun setPacks(data: List<StickerPackData>) {
        stickerPacks.clear()
        stickerPacks.addAll(data.map {
            // Each item is built with the owned products known at this moment.
            with(StickerPackItem(subscriptionManager, ownedProducts ?: OwnedProductsDto(), stickerPackController)) {
                this.bindPack(it)
                this
            }
        })
        publishState()
    }

    fun setOwnedProducts(ownedProducts: OwnedProductsDto) {
        this.ownedProducts = ownedProducts
        // Set before the fetch; both the error branch and the success branch set it back to false,
        // and an error leaves the pack list as it was.
        loadingState.value = true
        stickersRepository.getStickerPacks()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { result ->
            result.handle(
                    { error ->
                        loadingState.value = false
                    },
                    { packs ->
                        loadingState.value = false
                        setPacks(toPackData(packs))
                    }
            )
        }
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        publishState()
    }

    private fun publishState() {
        // Uses setValue, so it must run on the main thread.
        packStateData.value = uiData
    }
}
