/*
 * Holds a read-only reference to a mutable track list, which starts empty.
 */
package uk.co.valroro.disciple.core.service.music.dto

class MusicTracksDto {
    val tracks = ArrayList<MusicArchiveItemDto>()
}
