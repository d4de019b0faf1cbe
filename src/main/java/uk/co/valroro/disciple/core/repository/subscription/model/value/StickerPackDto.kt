/*
 * Serializable sticker pack record that derives its premium flag from the status text and hides a
 * nullable product name.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

import java.io.Serializable

data class StickerPackDto (
    val id: Long,
    val title: String,
    val description: String,
    val status: String,
    val thumbnail: StickerDto,
    private val productName: String?,
    val stickers: Array<StickerDto>
) : Serializable {

    /**
     * The comparison is exact and case-sensitive, so "Free" or "FREE" counts as premium.
     */
    val isPremium get() = status != "free"

    fun getProductName(): String = productName ?: ""
}
