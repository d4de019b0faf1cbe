/*
 * Retrofit endpoints for a live stream's lifecycle: create one from a request DTO, fetch it by id
 * for its URL, post viewer counts and change its state. State changes are sent form-encoded as
 * either PATCH or PUT on the same path with identical fields. Unlike the other service interfaces
 * shown, this one is public.
 */
package uk.co.valroro.disciple.backend.service.livestream

import okhttp3.ResponseBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.POST

import retrofit2.Retrofit

import io.reactivex.Observable

import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2RequestDto
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatus
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto
import uk.co.valroro.disciple.core.service.livestream.dto.ViewerCountDto

interface LiveStreamServiceRetrofit {

    @POST("/api/v2/livestreams")
    fun createLiveStream(@Body request: CreateLiveStreamV2RequestDto) : Observable<CreateLiveStreamV2ResponseDto>

    @GET("/api/v2/livestreams/{id}")
    fun fetchLiveStreamUrl(@Path("id") id: Long) : Observable<FetchLiveStreamUrlResponseDto>

    /**
     * Returns Response, so a non-2xx reply is emitted instead of failing the stream.
     */
    @POST("/api/v2/livestreams/{id}/viewers")
    fun postViewersCount(@Path("id") id: Long, @Body viewerCount: ViewerCountDto) : Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @PATCH("/api/v2/livestreams/{id}")
    fun updateLiveStreamStatus(
            @Path("id") id: Long,
            @Field("state") status : LiveStreamStatus,
            @Field("push_enabled") pushEnabled : Boolean?,
            @Field("broadcast_id") broadcastId: String?
    ) : Observable<LiveStreamStatusResponseDto>

    @FormUrlEncoded
    @PUT("/api/v2/livestreams/{id}")
    fun putLiveStreamStatus(
            @Path("id") id: Long,
            @Field("state") status : LiveStreamStatus,
            @Field("push_enabled") pushEnabled : Boolean?,
            @Field("broadcast_id") broadcastId: String?
    ) : Observable<LiveStreamStatusResponseDto>

    companion object Factory {

        fun create(retrofit: Retrofit): LiveStreamServiceRetrofit {

            return retrofit.create(LiveStreamServiceRetrofit::class.java)
        }
    }
}
