/*
 * Loads music albums through the music service and keeps one paged list state per release type.
 * refreshAlbums feeds server results or errors into that type's manager, and observeAlbums reads
 * from the same manager, so a subscriber sees later refreshes of its type. fetchAlbum maps a
 * single album and turns any stream error into a Failure. The loading flag is a separate subject
 * that only callers change, through setLoading.
 */
package music3

import app.music3.MusicAlbumList
import app.music3.MusicAlbumsPresenter
import core.kernel.Result
import core.kernel.mapRight
import core.kernel.toBasicError
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import app.music2.MusicMapper
import app.media2.ReleaseType
import music.MusicService2 as MusicService
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.service.music.dto.MusicAlbumResponseDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto
import io.reactivex.disposables.Disposable

open class MusicRepositoryImpl(private val musicService: MusicService) : MusicRepository {

    /**
     * Starts at false so a new subscriber gets a value at once.
     */
    private val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Filled lazily by getManager and never cleared, so refreshes and observers of one release
     * type share one manager.
     */
    private val albumManagers: MutableMap<ReleaseType, EndlessManager<MusicAlbum>> = mutableMapOf()

    override fun createAlbumSource(albumId: String) =
        MusicAlbumsPresenter(albumId, musicService)

    /**
     * Server errors go to the manager as an error state; stream exceptions are printed and also
     * reach the manager as an error state.
     */
    override fun refreshAlbums(albumType: ReleaseType): Disposable  {

        // Taken before the stream is built so the start, success and error callbacks all reach the
        // manager that observeAlbums exposes.
        val manager = getManager(albumType)
        return musicService.getMusicArchive(albumType.serverName)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { manager.startLoading() }
                .map { response -> mapArchiveResponse(response) }
                .subscribe(
                        { result ->
                            result.fold(
                                    ifLeft = { manager.onError(it.errorCode, it.errorMessage, it.exception) },
                                    ifRight = { manager.onItemsLoaded(it.albums) }
                            )
                        },
                        {
                            it.printStackTrace()
                            val error = it.toBasicError()
                            manager.onError(error.errorCode, error.errorMessage, error.exception)
                        })
    }

    override fun observeAlbums(albumType: ReleaseType): Observable<ListState<MusicAlbum>> =
        getManager(albumType).observe()

    override fun getLoadingSubject(): BehaviorSubject<Boolean> = loadingSubject
    override fun setLoading(loading: Boolean) = loadingSubject.onNext(loading)

    override fun fetchAlbum(albumId: Long): Observable<Result<BasicError, MusicAlbum>> {
        return musicService.getMusicAlbum(albumId)
                .subscribeOn(Schedulers.io())
                .map { response -> mapAlbumResponse(response) }
                .onErrorReturn { handleAlbumError(it) }
    }

    private fun getManager(albumType: ReleaseType): EndlessManager<MusicAlbum> {
        // The first call for a type stores a new PagedListState; later calls return that same
        // instance, so the !! below finds it.
        if (albumType !in albumManagers) albumManagers[albumType] = PagedListState()
        return albumManagers[albumType]!!
    }

    private fun mapArchiveResponse(response: Result<BasicError, MusicArchiveItemsDto>): Result<BasicError, MusicAlbumList> {
        // A Failure passes through unchanged; only a success has its archive items converted, in
        // order.
        return response.mapRight { list ->
            MusicAlbumList(
                    list.archiveItems.asSequence().map { MusicMapper.convertArchiveItem(it) }.toList()
            )
        }
    }

    private fun mapAlbumResponse(response: Result<BasicError, MusicAlbumResponseDto>): Result<BasicError, MusicAlbum> {
        return response.mapRight { MusicMapper.toAlbum(it.album)!!  }
    }

    private fun handleAlbumError(e: Throwable): Result<BasicError, MusicAlbum> {
        return Result.Failure(e.toBasicError())
    }
}
