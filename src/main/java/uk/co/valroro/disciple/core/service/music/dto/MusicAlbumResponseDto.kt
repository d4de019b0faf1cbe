/*
 * Wraps one optional album item, which is null until assigned.
 */
package uk.co.valroro.disciple.core.service.music.dto

class MusicAlbumResponseDto {
    var album: MusicArchiveItemDto? = null
}
