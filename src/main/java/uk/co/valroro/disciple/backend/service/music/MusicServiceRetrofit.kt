/*
 * Declares Retrofit calls for music: listing albums filtered by album type, fetching one album by
 * id, and listing an album's tracks. Each call returns an Observable of the parsed DTO.
 */
package uk.co.valroro.disciple.backend.service.music

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.music.dto.MusicAlbumResponseDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto
import uk.co.valroro.disciple.core.service.music.dto.MusicTracksDto

interface MusicServiceRetrofit {

    companion object Creator {
        fun create(retrofit: Retrofit): MusicServiceRetrofit =
            retrofit.create<MusicServiceRetrofit>(MusicServiceRetrofit::class.java)
    }

    @GET("/api/v1/music_albums")
    fun getMusicAlbums(@Query("album_type") albumType: String): Observable<MusicArchiveItemsDto>

    /**
     * A null albumId makes Retrofit throw IllegalArgumentException when the request is built,
     * because path values must not be null.
     */
    @GET("/api/v1/music_albums/{id}")
    fun getMusicAlbum(@Path("id") albumId: Long?): Observable<MusicAlbumResponseDto>

    /**
     * The album id is taken here as a String, while getMusicAlbum takes a Long.
     */
    @GET("/api/v1/music_albums/{music_album_id}/tracks")
    fun getMusicTracks(@Path("music_album_id") musicAlbumId: String): Observable<MusicTracksDto>
}
