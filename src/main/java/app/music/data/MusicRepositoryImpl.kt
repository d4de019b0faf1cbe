/*
 * Implements MusicService, an alias of MusicService2, over a Retrofit service. Each call wraps the
 * emitted DTO unchanged in Success. A stream error becomes a Failure carrying code -1, the
 * throwable's localized message (or an empty string when that is null) and the throwable itself.
 * No schedulers are set here, so threading follows the caller's.
 */
package app.music.data

import music.MusicService2 as MusicService
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.music.MusicServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.music.dto.MusicAlbumResponseDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto
import uk.co.valroro.disciple.core.service.music.dto.MusicTracksDto
import core.kernel.Result

class MusicRepositoryImpl(private val retrofit: MusicServiceRetrofit) : MusicService {

    override fun getMusicArchive(albumType: String): Observable<Result<BasicError, MusicArchiveItemsDto>> =
            retrofit.getMusicAlbums(albumType).map { mapArchiveItems(it) }.onErrorReturn { archiveItemsError(it) }

    private fun mapArchiveItems(it: MusicArchiveItemsDto): Result<BasicError, MusicArchiveItemsDto> = Result.Success(it)

    /**
     * Unlike the hashtag repository, the cause is kept, so callers can inspect the original
     * exception.
     */
    private fun archiveItemsError(it: Throwable): Result<BasicError, MusicArchiveItemsDto> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    /**
     * albumId is passed on unchanged, null included.
     */
    override fun getMusicAlbum(albumId: Long?): Observable<Result<BasicError, MusicAlbumResponseDto>> =
            retrofit.getMusicAlbum(albumId).map { mapAlbum(it) }.onErrorReturn { albumError(it) }

    private fun mapAlbum(it: MusicAlbumResponseDto): Result<BasicError, MusicAlbumResponseDto> = Result.Success(it)

    private fun albumError(it: Throwable): Result<BasicError, MusicAlbumResponseDto> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))

    /**
     * musicAlbumId is a String here, while getMusicAlbum takes a nullable Long.
     */
    override fun getMusicTracks(musicAlbumId: String): Observable<Result<BasicError, MusicTracksDto>> =
            retrofit.getMusicTracks(musicAlbumId).map { mapTracks(it) }.onErrorReturn { tracksError(it) }

    private fun mapTracks(it: MusicTracksDto): Result<BasicError, MusicTracksDto> = Result.Success(it)

    private fun tracksError(it: Throwable): Result<BasicError, MusicTracksDto> =
            Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
}
