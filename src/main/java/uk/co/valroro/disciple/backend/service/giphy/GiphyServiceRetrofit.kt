/*
 * Giphy search and trending calls that take a complete request URL through @Url, so the caller
 * builds the query and an absolute URL bypasses the base URL.
 */
package uk.co.valroro.disciple.backend.service.giphy

import retrofit2.http.GET
import retrofit2.http.Url

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

internal interface GiphyServiceRetrofit {

    @GET
    fun search(@Url url: String): Observable<GiphySearchResultDto>

    @GET
    fun trending(@Url url: String): Observable<GiphySearchResultDto>

    companion object Factory {

        fun create(retrofit: Retrofit): GiphyServiceRetrofit {

            return retrofit.create(GiphyServiceRetrofit::class.java)
        }
    }
}
