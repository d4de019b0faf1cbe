/*
 * Wraps a single set of common image versions under the webp property.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

data class WallGifDto(
        val webp: CommonImageVersionsDto
)
