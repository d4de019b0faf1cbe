/*
 * Callback that receives the sticker a user picked.
 */
package sticker.widget

import uk.co.valroro.widgets.sticker.single.StickerData

interface StickerSelectionListener {
    fun onStickerSelected(sticker: StickerData)
}
