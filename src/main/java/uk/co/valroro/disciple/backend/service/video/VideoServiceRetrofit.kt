package uk.co.valroro.disciple.backend.service.video

import ig.a_2
import ig.f_2
import ig.o_2
import ig.s_2
import retrofit2.Retrofit
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.video.dto.ShareLinkResponseDto
import uk.co.valroro.disciple.core.service.video.dto.VideoAdResponseDto

interface VideoServiceRetrofit {
    /**
     * The body takes the dummy argument, so the POST needs only the post id.
     */
    @o_2("/api/v1/posts/{post_id}/post_share_links")
    fun getShareLink(@s_2("post_id") postId: String?, @a_2 dummy: Any?): Observable<ShareLinkResponseDto?>

    @f_2("/api/v1/videos/{id}/ad")
    fun getVideoAdUrl(@s_2("id") id: Long): Observable<VideoAdResponseDto?>

    /**
     * The response body is read as a plain String, not a DTO.
     */
    @f_2("/api/v1/videos/{id}")
    fun getVideoUrl(@s_2("id") id: Long): Observable<String?>

    companion object VideoServiceRetrofitFactory {
        fun create(retrofit: Retrofit): VideoServiceRetrofit {
            return retrofit.create(VideoServiceRetrofit::class.java)
        }
    }
}
