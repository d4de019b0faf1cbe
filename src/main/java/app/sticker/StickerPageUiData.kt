/*
 * A snapshot handed to the view: the selected pager index plus the pack items.
 */
package app.sticker

import app.sticker2.StickerPackViewModel as StickerPackItem

data class StickerPageUiData(
        val selectedPack: Int,
        val urls: List<StickerPackItem>
)
