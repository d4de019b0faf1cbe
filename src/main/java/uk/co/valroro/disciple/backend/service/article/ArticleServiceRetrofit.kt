/*
 * Declares the Retrofit endpoints for liking or unliking an item and for reading an article's
 * asset and like counts. Factory.create has Retrofit build the implementation from these
 * annotations, and each method returns an Observable that sends its request when subscribed.
 */
package uk.co.valroro.disciple.backend.service.article

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto

interface ArticleServiceRetrofit {

    companion object Factory {
		fun create(retrofit: Retrofit): ArticleServiceRetrofit {
			return retrofit.create(ArticleServiceRetrofit::class.java)
        }
	}

    /**
     * likeType fills the first path segment, so one method serves every likeable kind. dummy is
     * serialised as the POST body by the configured converter, and only the path names what is
     * liked.
     */
    @POST("/api/v1/{likeType}/{article-id}/like")
    fun createLike(@Path("likeType") likeType: String,
                   @Path("article-id") postId: String, @Body dummy: Any)
            : Observable<ResponseBody>

    @DELETE("/api/v1/{likeType}/{article-id}/like")
    fun deleteLike(@Path("likeType") likeType: String,
                   @Path("article-id") postId: String)
            : Observable<Response<ResponseBody>>

    @GET("/api/v2/articles/{articleId}/asset")
    fun getArticleAsset(@Path("articleId") articleId: String): Observable<ArticleResponseDto>

    /**
     * Each vararg id becomes its own likeable_ids[] query parameter, so ids 4 and 9 send two
     * entries.
     */
    @GET("/api/v2/account/likes")
    fun getLikesCount(@Query("likeable_type") likeableType: String,
                      @Query("likeable_ids[]") vararg ids: Long): Observable<LikesResponseDto>
}
