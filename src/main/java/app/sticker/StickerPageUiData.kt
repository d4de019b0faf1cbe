package app.sticker

import app.stickerpack.StickerPackItem

/**
 * selectedPack is an index into urls and the pager position.
 */
data class StickerPageUiData(
        val selectedPack: Int,
        val urls: List<StickerPackItem>
)
