/*
 * Holds the current sticker in LiveData for a bound view and forwards it to the optional listener
 * on submit.
 */
package sticker.widget

import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable
import uk.co.valroro.widgets.sticker.single.StickerData

class StickerViewModel(val controller: StickerSelectionListener? = null) : Identifiable {

    /**
     * Stays empty until setSticker copies the sticker's id.
     */
    override var id: String = ""

    val stickerLiveData: MutableLiveData<StickerData> = MutableLiveData()

    fun submitSticker() {
        // Returns without calling the listener when no sticker has been set yet.
        val sticker = stickerLiveData.value ?: return
        controller?.onStickerSelected(sticker)
    }

    fun setSticker(sticker: StickerData) {
        stickerLiveData.value = sticker
        id = sticker.id
    }
}
