package music3

import app.music3.MusicAlbumsPresenter
import core.kernel.Result
import app.media2.ReleaseType
import app.paging.ListState
import sd.a_2
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import yc.b_2

interface MusicRepository {

    fun createAlbumSource(albumId: String): MusicAlbumsPresenter
    /**
     * Results are pushed into the manager watched through observeAlbums rather than returned.
     */
    fun refreshAlbums(albumType: ReleaseType): b_2
    fun observeAlbums(albumType: ReleaseType): i_2<ListState<MusicAlbum>>
    /**
     * The subject starts as false and holds only the latest value passed to setLoading.
     */
    fun getLoadingSubject(): a_2<Boolean>
    fun setLoading(loading: Boolean)
    fun fetchAlbum(albumId: Long): i_2<Result<BasicError, MusicAlbum>>
}
