package app.giphy2

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

/**
 * Api for search Gifs
 */
interface GiphySearchApi {
    /**
     * Searches gifs matching the query, paging by offset, with the key passed through on each
     * call.
     */
    fun search(
        query: String,
        offset: Int,
        key: String
    ): Observable<Result<BasicError, GiphySearchResultDto>>

    /**
     * Same paging as search, but with no query.
     */
    fun trending(
        offset: Int,
        key: String
    ): Observable<Result<BasicError, GiphySearchResultDto>>
}
