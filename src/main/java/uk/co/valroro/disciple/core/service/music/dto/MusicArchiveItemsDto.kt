/*
 * Holds one page of archive items plus pagination meta; the item list defaults to empty.
 */
package uk.co.valroro.disciple.core.service.music.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

class MusicArchiveItemsDto (
        var archiveItems: List<MusicArchiveItemDto> = arrayListOf(),
        var meta: MetaPaginationDto? = null
)
