/*
 * Keeps the album list state for a screen as LiveData, starting as an empty Loaded list.
 * loadAlbums stores the query and subscribes to the repository's album stream on the io scheduler.
 * It posts each emitted state to albums and then asks the repository to refresh that query; errors
 * are only logged. Subscriptions build up in disposables until clearDisposables disposes them and
 * swaps in a new container.
 */
package app.music.albums

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.logging.Logger2 as Logger
import app.media2.ReleaseType
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import music3.MusicRepository
import app.paging.ListState
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

public class MusicAlbumsViewModel(
    public val musicRepository: MusicRepository,
) : ViewModel() {

    public var albumsQuery: ReleaseType? = null

    public val albums: MutableLiveData<ListState<MusicAlbum>> = MutableLiveData()

    public var disposables: CompositeDisposable = CompositeDisposable()

    public val refreshing: MutableLiveData<Boolean> = MutableLiveData()

    init {
        // setValue updates synchronously, so observers see an empty list before any load. Unlike
        // postValue, it must be called on the main thread.
        albums.setValue(ListState.Loaded(emptyList()))
    }

    public fun markRefreshing() {
        refreshing.postValue(true)
    }

    /**
     * Asks the repository to refresh the query last set by loadAlbums; does nothing while that
     * query is null.
     */
    public fun deleteQuery() {
        val albumsQuery = albumsQuery
        if (albumsQuery != null) {
            musicRepository.refreshAlbums(albumsQuery)
        }
    }

    public fun loadAlbums(albumsQuery: ReleaseType?) {
        this.albumsQuery = albumsQuery
        // A null query throws at the !! after the field has already been set. Each call adds a
        // subscription, and earlier ones stay active until clearDisposables.
        disposables.addAll(
            musicRepository.observeAlbums(albumsQuery!!)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ dispatchEvent(this, it) }, { logError(it) }),
        )
        // The subscription is already in place when the refresh is requested.
        deleteQuery()
    }

    public fun clearDisposables() {
        // A disposed CompositeDisposable immediately disposes anything added later, so a new
        // container is needed for later loads.
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    public fun logError(e: Throwable?) {
        Logger.error("MusicAlbumsFragmentViewModel", e?.message ?: "unknown", e)
    }

    public companion object {

        private fun dispatchEvent(viewModel: MusicAlbumsViewModel, state: ListState<MusicAlbum>) {
            Logger.debug("EVENT_DISPATCH", state.javaClass.name + " " + state.items.size)
            // postValue is needed because the subscriber runs on an io thread.
            viewModel.albums.postValue(state)
        }
    }
}
