package giphy

import app.paging.ListState
import uc.i_2
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import yc.b_2

/**
 * Provides lists of gif results
 *
 * Layer: Repository
 *
 */
interface GiphyRepository {

    /**
     * Emits the whole accumulated list state after every search, trending or load-more call.
     */
    fun observeResults(): i_2<ListState<GifResult>>

    /**
     * key is passed through to each API request.
     */
    fun search(query: String, key: String): b_2
    fun trending(key: String): b_2

    fun loadMoreSearch(key: String): b_2
    fun loadMoreTrending(key: String): b_2
}
