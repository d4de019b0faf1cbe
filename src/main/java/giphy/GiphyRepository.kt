/*
 * Declares a paged gif source: callers observe one list-state stream, start a search or trending
 * list, then request further pages of the same kind.
 */
package giphy

import app.paging.ListState
import io.reactivex.Observable
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import io.reactivex.disposables.Disposable

/**
 * Provides lists of gif results
 *
 * Layer: Repository
 *
 */
interface GiphyRepository {

    fun observeResults(): Observable<ListState<GifResult>>

    fun search(query: String, key: String): Disposable
    fun trending(key: String): Disposable

    fun loadMoreSearch(key: String): Disposable
    fun loadMoreTrending(key: String): Disposable
}
