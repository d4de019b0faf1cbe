/*
 * Declares the Retrofit endpoints for conversations and messages and for friends, friend requests
 * and account search. Factory.create builds the client from these annotations. Each list has a
 * first-page method and a matching @Url method for later pages that reuses that list's DTO.
 * getConversationsSync is the one method here that returns its DTO without an Observable.
 */
package uk.co.valroro.disciple.backend.service.conversation

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateConversationRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageParamsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendsListResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessagesResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.RequestsResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.SearchResponseDto

interface ConversationServiceRetrofit {
	companion object Factory {
		fun create(retrofit: Retrofit): ConversationServiceRetrofit {
			return retrofit.create(ConversationServiceRetrofit::class.java)
        }
	}

	@GET("/api/v1/conversations")
	fun getConversations(): Observable<ConversationsDto>

	/**
	 * Same endpoint as getConversations, but it returns the DTO directly rather than Observable, for
	 * callers that need the value without the wrapper.
	 */
	@GET("/api/v1/conversations")
	fun getConversationsSync(): ConversationsDto

	@GET("/api/v1/conversations/{conversation_id}/messages")
	fun getMessages(@Path("conversation_id") conversationId: String): Observable<MessagesResponseDto>

	@POST("/api/v1/conversations/{conversation_id}/messages")
	fun createMessage(@Path("conversation_id") conversationId: String, @Body content: CreateMessageParamsDto): Observable<CreateMessageResponseDto>

	@GET("/api/v1/conversations/{conversation_id}")
	fun getConversation(@Path("conversation_id") conversationId: String): Observable<ConversationResponseDto>

	@POST("/api/v1/conversations")
	fun createConversation(@Body createConversationRequest: CreateConversationRequestDto): Observable<ConversationResponseDto>

	/**
	 * The Response wrapper emits non-2xx replies as values rather than errors, so the caller
	 * decides how to treat a failed mark. dummy is only serialised as the POST body.
	 */
	@POST("/api/v1/messages/{message_id}/mark_as_read")
	fun markMessageRead(@Path("message_id") messageId: String, @Body dummy: Any): Observable<Response<ResponseBody>>

    /**
     * page and per_page are strings and go into the query unchanged. searchFriendsByName hits the
     * same path with a query parameter instead.
     */
    @GET("/api/v1/friendships")
    fun getFriends(@Query("page") page: String, @Query("per_page") perPage: String): Observable<FriendsListResponseDto>

    @GET("/api/v1/friendships")
    fun searchFriendsByName(@Query("query") query: String): Observable<FriendsListResponseDto>

    @GET("/api/v1/accounts")
    fun searchPeopleByName(@Query("query") query: String): Observable<SearchResponseDto>

    /**
     * The fixed query limits results to incoming requests that are still pending, and page and
     * per_page are appended after it.
     */
    @GET("/api/v1/friend_requests?direction=incoming&state=pending")
    fun getFriendRequests(@Query("page") page: String, @Query("per_page") perPage: String): Observable<RequestsResponseDto>

    /**
     * These methods use the given URL in place of a built one, resolved against the base URL if
     * relative, and parse the reply as the type of the matching first-page call.
     */
    @GET
    fun friendsNextPage(@Url url: String): Observable<FriendsListResponseDto>

	@GET
	fun messagesNextPage(@Url url: String): Observable<MessagesResponseDto>

    @GET
    fun conversationsNextPage(@Url url: String): Observable<ConversationsDto>
}
