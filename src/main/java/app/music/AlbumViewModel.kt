package app.music

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.music3.MusicAlbumsPresenter
import app.paging.ListState
import core.kernel.Result
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import music3.MusicRepository
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class AlbumViewModel(private val musicRepository: MusicRepository) : ViewModel() {

    private val disposables = CompositeDisposable()
    val album = MutableLiveData<MusicAlbum>()
    private var albumState: MusicAlbumsPresenter? = null
    private var albumSubscription: Disposable? = null
    val albumResult = MutableLiveData<ListState<MusicAlbum>>()

    private var lastAlbumId: Long? = null

    override fun onCleared() {
        disposables.clear()
    }

    fun loadAlbum(id: Long, album: MusicAlbum?) {
        lastAlbumId = id
        // Each call builds a new source. Its loading disposable goes into disposables so that
        // onCleared can stop it.
        albumState = musicRepository.createAlbumSource(id.toString()).apply {
            disposables.add(loadAlbums())
        }
        // Disposes the previous list subscription so that only the latest source feeds
        // albumResult.
        albumSubscription?.dispose()
        albumSubscription = albumState?.observeAlbums()?.subscribe({
            updateAlbumResult(it)
        }, {
            logError(it)
        })
        // setValue is the synchronous LiveData update and must run on the main thread.
        this.album.value = album
        // A null argument means the caller had no album, so it is fetched by id.
        if (album == null) {
            musicRepository.fetchAlbum(id).subscribe {
                loadAlbumAndPublish(it)
            }.let(disposables::add)
        }
    }

    private fun updateAlbumResult(listState: ListState<MusicAlbum>) {
        // postValue can be called from any thread. If several values are posted before the main
        // thread runs, only the last is delivered.
        albumResult.postValue(listState)
    }

    private fun logError(exception: Throwable) {
        exception.printStackTrace()
    }

    /**
     * The error side goes to onLoadFailed and the success side to onLoadFinished.
     */
    private fun loadAlbumAndPublish(mbResult: Result<BasicError, MusicAlbum>) = mbResult.fold(
            onLoadFailed, ::onLoadFinished)

    private fun onLoadFinished(album: MusicAlbum) {
        this.album.postValue(album)
    }

    /**
     * Error handler that discards its argument. A single shared instance is reused.
     */
    private class NoOpErrorHandler: (BasicError) -> Unit {
        override fun invoke(error: BasicError) = Unit

        companion object {
            val instance = NoOpErrorHandler()
        }
    }

    private val onLoadFailed: (BasicError) -> Unit = NoOpErrorHandler.instance
}
