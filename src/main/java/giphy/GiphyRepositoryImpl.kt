/*
 * Loads gif pages from the search API into one shared paged list state, which observeResults
 * exposes. search and trending fetch from offset zero and pass the page to results.set; the
 * loadMore calls fetch from the current item count and pass the page to results.append. Network
 * work runs on the io scheduler, and mapping and list updates run on the main thread. Each call
 * subscribes at once and returns its Disposable for the caller to manage.
 */
package giphy

import app.giphy2.GiphySearchApi
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import core.kernel.getRight
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import io.reactivex.disposables.Disposable

class GiphyRepositoryImpl(private val service: GiphySearchApi) : GiphyRepository {

    private val results: EndlessManager<GifResult> = PagedListState()
    private var currentQuery: String? = null

    override fun observeResults(): Observable<ListState<GifResult>> {
        return results.observe()
    }

    override fun loadMoreSearch(key: String): Disposable {
        // The offset is the number of items already held, so with 25 gifs loaded the next request
        // asks for offset 25; a missing state or item list gives 0.
        val offset = results.state().value?.items()?.size ?: 0
        // An earlier search must have mapped a result first; until then currentQuery is null and
        // the !! throws here, before any request starts.
        val term = currentQuery!!
        return service.search(term, offset, key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result ->  GiphyMapper.toGifResults(result.getRight()!!) }
            .subscribe({ data -> results.append(data) }, { })

    }

    override fun search(query: String, key: String): Disposable {
        return service.search(query, 0, key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result ->
                val getRight = result.getRight()!!
                // The query is recorded only after getRight yields a value, so loadMoreSearch
                // pages through the last search that returned data.
                setCurrentQuery(query)
                GiphyMapper.toGifResults(getRight)
            }
            .subscribe({ data -> results.set(data) }, { })
    }

    override fun loadMoreTrending(key: String): Disposable {
        val offset = results.state().value?.items()?.size ?: 0
        return service.trending(offset, key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result -> GiphyMapper.toGifResults(result.getRight()!!) }
            .subscribe({ data -> results.append(data) }, { })
    }

    /**
     * Unlike the other calls, a failed trending load becomes an empty list, and that list is still
     * passed to results.set.
     */
    override fun trending(key: String): Disposable {
        return service.trending(0, key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { result -> GiphyMapper.toGifResults(result.getRight()!!) }
            .onErrorReturn { emptyList()  }
            .subscribe { data ->
                results.set(data)
            }
    }

    fun setCurrentQuery(query: String) {
        this.currentQuery = query
    }
}
