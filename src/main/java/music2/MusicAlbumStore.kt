package music2

import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class MusicAlbumStore {

    /**
     * Holds the album selection shared with observers of this store.
     */
    private val subject: yg.c_2<AlbumSelection, AlbumSelection> = yg.a_2.x()

    class AlbumSelection {
        var album: MusicAlbum? = null
    }

    /**
     * Observers receive the selection object itself, so changes to its album field are visible to
     * all holders.
     */
    fun observeSelection(): jg.b_2<AlbumSelection> = subject.d()

}
