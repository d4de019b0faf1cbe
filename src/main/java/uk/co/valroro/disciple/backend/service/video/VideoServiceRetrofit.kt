/*
 * Declares Retrofit calls for post share links, video ad data and video URLs, each emitted through
 * an RxJava Observable and built by the companion's create.
 */
package uk.co.valroro.disciple.backend.service.video

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.Retrofit
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.video.dto.ShareLinkResponseDto
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

interface VideoServiceRetrofit {
    @POST("/api/v1/posts/{post_id}/post_share_links")
    fun getShareLink(@Path("post_id") postId: String?, @Body dummy: Any?): Observable<ShareLinkResponseDto?>

    @GET("/api/v1/videos/{id}/ad")
    fun getVideoAdUrl(@Path("id") id: Long): Observable<VideoAdResponseDto?>

    /**
     * Emits the body as a String, so the Retrofit instance needs a converter that can produce a
     * String from this response.
     */
    @GET("/api/v1/videos/{id}")
    fun getVideoUrl(@Path("id") id: Long): Observable<String?>

    companion object VideoServiceRetrofitFactory {
        fun create(retrofit: Retrofit): VideoServiceRetrofit {
            return retrofit.create(VideoServiceRetrofit::class.java)
        }
    }
}
