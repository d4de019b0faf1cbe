/*
 * Exposes album selections as a stream backed by a BehaviorSubject, so each new subscriber first
 * receives the latest selection, whose album is mutable and nullable.
 */
package music2

import rx.Observable
import rx.subjects.BehaviorSubject
import rx.subjects.Subject
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class MusicAlbumStore {

    private val subject: Subject<AlbumSelection, AlbumSelection> = BehaviorSubject.create()

    class AlbumSelection {
        var album: MusicAlbum? = null
    }

    fun observeSelection(): Observable<AlbumSelection> = subject.asObservable()

}
