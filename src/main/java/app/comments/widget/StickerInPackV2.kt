/*
 * Pairs a single sticker with the sticker pack it belongs to.
 */
package app.comments.widget

import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData

data class StickerInPackV2(val stickerPack: StickerPackData, val sticker: StickerData)
