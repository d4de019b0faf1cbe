package app.chat3

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.messaging.dto.ChatHistoryResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatSessionResponseDto

/**
 * Every call returns an Observable carrying either a BasicError or the result, so failures arrive
 * as values and not as stream errors.
 */
interface ChatApi {

    /**
     * Sends a chat message to the chat of the given livestream
     */
    fun sendChatMessage(livestreamId: String, content: String): Observable<Result<BasicError, Boolean>>

    /**
     * Creates a chat session
     */
    fun createChatSession(): Observable<Result<BasicError, ChatSessionResponseDto>>


    /**
     * Gets the chat history of the given livestream
     */
    fun getChatHistory(livestreamId: String): Observable<Result<BasicError, ChatHistoryResponseDto>>

    /**
     * Sends a heartbeat for the given chat session
     */
    fun sendChatHeartbeat(chatSession: Long): Observable<Result<BasicError, Boolean>>
}
