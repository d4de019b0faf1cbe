/*
 * Callbacks for sticker-pack taps: either the pack as a whole, or one sticker within it.
 */
package app.sticker2

import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData

interface StickerPackController {
    fun onPackSelected(stickerPackData: StickerPackData)

    fun onStickerSelected(stickerPackData: StickerPackData, stickerData: StickerData)
}
