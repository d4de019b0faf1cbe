/*
 * Builds each Giphy request URL and calls the Retrofit service with it, then wraps the outcome in
 * Result. A response becomes Success, and a stream error becomes a failure holding its BasicError.
 * Callers therefore get a Result item rather than an Observable that ends in error.
 */
package app.giphy

import android.net.Uri
import app.giphy2.GiphySearchApi
import app.ui.resources.ServerConfig
import core.kernel.Result
import core.kernel.toEitherBasicError
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.giphy.GiphyServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

/**
 * Serves Giphy searches from Retrofit as Result. GiphyServiceRetrofit takes whole URLs, so the
 * Giphy address and its query (api key, search term, offset) are built here.
 */
class GiphyRemoteSource internal constructor(private val retrofit: GiphyServiceRetrofit) : GiphySearchApi {

    /**
     * For query "cats", offset 25 and key k, the URL is the base, then /search, then api_key=k,
     * offset=25 and q=cats in that order. Uri.Builder percent-encodes each value. onErrorReturn
     * emits the failure as a last item, and then the stream completes.
     */
    override fun search(query: String, offset: Int, key: String): Observable<Result<BasicError, GiphySearchResultDto>> =
        retrofit.search(url("search", key, offset).appendQueryParameter("q", query).build().toString())
            .map { wrap(it) }
            .onErrorReturn { it.toEitherBasicError() }

    /**
     * The same as search, but without the q parameter, under the trending path.
     */
    override fun trending(offset: Int, key: String): Observable<Result<BasicError, GiphySearchResultDto>> =
        retrofit.trending(url("trending", key, offset).build().toString())
            .map { wrap(it) }
            .onErrorReturn { it.toEitherBasicError() }

    /**
     * An empty override falls back to BASE_URL. A non-empty override replaces the whole base, and
     * the path is appended after its last segment.
     */
    private fun url(path: String, key: String, offset: Int): Uri.Builder =
        Uri.parse(ServerConfig.GIPHY_ENDPOINT_OVERRIDE.ifEmpty { BASE_URL }).buildUpon()
            .appendPath(path)
            .appendQueryParameter("api_key", key)
            .appendQueryParameter("offset", offset.toString())

    /**
     * Every response the service emits counts as a success here. Errors reach the Result only
     * through onErrorReturn.
     */
    private fun wrap(it: GiphySearchResultDto): Result<BasicError, GiphySearchResultDto> = Result.Success(it)

    /**
     * Holds the default base for url() when no override is configured.
     */
    companion object {
        /** Giphy's gif endpoints (unless ServerConfig.GIPHY_ENDPOINT_OVERRIDE names others); search and trending are paths under it. */
        const val BASE_URL = "https://api.giphy.com/v1/gifs"
    }
}
