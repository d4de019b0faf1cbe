/*
 * Declares music data access: album lists kept per release type, where refreshAlbums loads and
 * observeAlbums streams list states, plus a shared loading flag and single-album fetches that
 * return a Result.
 */
package music3

import app.music3.MusicAlbumsPresenter
import core.kernel.Result
import app.media2.ReleaseType
import app.paging.ListState
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import io.reactivex.disposables.Disposable

interface MusicRepository {

    fun createAlbumSource(albumId: String): MusicAlbumsPresenter
    /**
     * Returns the load's Disposable so callers can cancel it.
     */
    fun refreshAlbums(albumType: ReleaseType): Disposable
    fun observeAlbums(albumType: ReleaseType): Observable<ListState<MusicAlbum>>
    fun getLoadingSubject(): BehaviorSubject<Boolean>
    fun setLoading(loading: Boolean)
    fun fetchAlbum(albumId: Long): Observable<Result<BasicError, MusicAlbum>>
}
