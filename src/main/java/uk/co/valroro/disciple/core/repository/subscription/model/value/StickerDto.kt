/*
 * Serializable sticker record carrying optional PNG and WebP renditions and exposing the image
 * versions of the preferred one.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

import java.io.Serializable
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2

data class StickerDto(
    val id: String,
    val png: StickerVersionsDto?,
    val webp: StickerVersionsDto? = null
) : Serializable {

    // WebP versions are preferred, PNG is the fallback
    fun stickerVersions(): StickerVersionsDto? = webp ?: png

    /**
     * Null when both renditions are absent; a present WebP holder whose versions are null yields
     * null and does not fall back to PNG.
     */
    fun imageVersions(): ImageVersions2? = stickerVersions()?.versions
}
