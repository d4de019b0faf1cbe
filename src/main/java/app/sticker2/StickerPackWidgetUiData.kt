/*
 * Snapshot of a pack's display state: its purchase flag and sticker items.
 */
package app.sticker2

import sticker.widget.StickerViewModel

data class StickerPackWidgetUiData(
    val premium: Boolean,
    val stickers: List<StickerViewModel>
)
