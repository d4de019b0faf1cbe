/*
 * Holds one sticker's id along with its PNG image versions and optional WebP image versions.
 */
package uk.co.valroro.disciple.core.service.stickers.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

data class StickerDto(
    val id: String,
    val png: CommonImageVersionsDto?,
    val webp: CommonImageVersionsDto? = null
)
