/*
 * Contract for music requests: an archive listing by album type, one album by id, and an album's
 * tracks. Each is returned as an Observable of Result holding a BasicError or the response DTO.
 */
package music

import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.music.dto.MusicAlbumResponseDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto
import uk.co.valroro.disciple.core.service.music.dto.MusicTracksDto
import core.kernel.Result

interface MusicService2 {
    fun getMusicArchive(albumType: String): Observable<Result<BasicError, MusicArchiveItemsDto>>

    fun getMusicAlbum(albumId: Long?): Observable<Result<BasicError, MusicAlbumResponseDto>>

    fun getMusicTracks(musicAlbumId: String): Observable<Result<BasicError, MusicTracksDto>>
}
