/*
 * Loads the tracks for one id through MusicService2 and publishes the albums built from them into
 * a paged list state. loadAlbums puts that state into loading, fetches on the io scheduler, and
 * converts the track DTO into albums. It then reports either the error or the loaded items.
 * Callers observe the state through observeAlbums and must dispose the returned Disposable
 * themselves.
 */
package app.music3

import core.kernel.Result
import core.kernel.mapRight
import music.MusicService2
import app.music2.MusicMapper
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.service.music.dto.MusicTracksDto
import io.reactivex.disposables.Disposable

class MusicAlbumsPresenter(private val albumId: String,
                           private val musicService: MusicService2) {

    private val albumsSubject: EndlessManager<MusicAlbum> = PagedListState()

    fun observeAlbums(): Observable<ListState<MusicAlbum>> {
        return albumsSubject.observe()
    }

    /**
     * startLoading runs before the request is subscribed, so observers see the loading state
     * before any result arrives.
     */
    fun loadAlbums(): Disposable {
        albumsSubject.startLoading()

        return musicService.getMusicTracks(albumId).
            observeOn(Schedulers.io()).
            subscribeOn(Schedulers.io()).
            map { mapResponse(it) }.
            subscribe { handleResult(it) }

    }

    private fun mapResponse(response: Result<BasicError, MusicTracksDto>): Result<BasicError, List<MusicAlbum>> {
        return response.mapRight(TracksToAlbumsMapper)
    }

    private fun handleResult(result: Result<BasicError, List<MusicAlbum>>) {
        // The first lambda handles the error side and passes its code, message and exception to
        // the list state; the second hands the albums over as loaded items.
        result.fold({
            val basicError = it
            albumsSubject.onError(
                basicError.errorCode,
                basicError.errorMessage,
                basicError.exception
            )
        }, {
            val albums = it
            albumsSubject.onItemsLoaded(albums)
        })
    }

    private object TracksToAlbumsMapper : (MusicTracksDto) -> List<MusicAlbum> {

        override fun invoke(it: MusicTracksDto): List<MusicAlbum> {
            // Tracks that MusicMapper cannot turn into an album are dropped: three tracks with one
            // null mapping give two albums.
            return it.tracks.
                mapNotNull {MusicMapper.toAlbum(it)}.toList()

        }
    }
}
