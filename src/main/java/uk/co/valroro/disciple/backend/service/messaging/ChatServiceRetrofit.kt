/*
 * Declares the Retrofit calls behind livestream chat: opening a chat session, pinging it by its
 * numeric id, loading a livestream's message history and posting a message. The ping and send
 * calls return a whole Response, so callers see the status code.
 */
package uk.co.valroro.disciple.backend.service.messaging

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.messaging.dto.ChatHistoryResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatSessionResponseDto

interface ChatServiceRetrofit {

    companion object Creator {
        fun create(retrofit: Retrofit): ChatServiceRetrofit =
            retrofit.create<ChatServiceRetrofit>(ChatServiceRetrofit::class.java)
    }

    @POST("/api/v1/chat_sessions")
    fun createChatSession(): Observable<ChatSessionResponseDto>

    /**
     * With no leading slash, this path is resolved under the base URL's own path, whereas paths
     * starting with "/" are resolved from the host root.
     */
    @GET("api/v2/livestreams/{livestream_id}/messages")
    fun getChatHistory(@Path("livestream_id") id: String): Observable<ChatHistoryResponseDto>

    @POST("/api/v1/chat_sessions/{chat_session_id}/ping")
    fun sendChatHeartbeat(@Path("chat_session_id") chatSession: Long): Observable<Response<Any>>

    @POST("/api/v2/livestreams/{livestream_id}/messages")
    @FormUrlEncoded
    fun sendChatMessage(@Path("livestream_id") id: String, @Field("uuid") uuid: String, @Field("content") content: String): Observable<Response<Any>>
}
