/*
 * Serializable holder for one sticker rendition's optional image versions, used for both the PNG
 * and WebP slots.
 */
package uk.co.valroro.disciple.core.repository.subscription.model.value

import java.io.Serializable
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2

class StickerVersionsDto(
    val versions: ImageVersions2?
) : Serializable
