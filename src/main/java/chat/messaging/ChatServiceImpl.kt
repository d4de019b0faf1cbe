/*
 * Wraps the retrofit chat calls so that each one returns an Observable of Result, where an emitted
 * value becomes a Success and any error becomes a Failure item instead of an error signal. All
 * four methods use the same chain: call retrofit, move the downstream steps onto the io scheduler,
 * map the value, then recover with onErrorReturn.
 */
package chat.messaging

import app.chat3.ChatApi
import core.kernel.Result
import retrofit2.Response
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.messaging.ChatServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.messaging.dto.ChatHistoryResponseDto
import uk.co.valroro.disciple.core.service.messaging.dto.ChatSessionResponseDto

class ChatServiceImpl(private val retrofit: ChatServiceRetrofit) : ChatApi {

    companion object {
        private fun ChatSessionResponseDto.toSessionResult(): Result<BasicError, ChatSessionResponseDto> = Result.Success(this)
        /**
         * Session failures are built from the throwable alone. The other three error mappers give
         * code -2, the localized message (an empty string when it is null) and the throwable.
         */
        private fun Throwable.toSessionError(): Result<BasicError, ChatSessionResponseDto> = Result.Failure(BasicError(this))
        private fun ChatHistoryResponseDto.toHistoryResult(): Result<BasicError, ChatHistoryResponseDto> = Result.Success(this)
        private fun Throwable.toHistoryError(): Result<BasicError, ChatHistoryResponseDto> = Result.Failure(BasicError(-2, localizedMessage ?: "", this))
        /**
         * The Response is never inspected, so every Response that is emitted maps to Success(true)
         * whatever its content.
         */
        private fun Response<*>.toSendResult(): Result<BasicError, Boolean> = Result.Success(true)
        private fun Throwable.toHeartbeatError(): Result<BasicError, Boolean> = Result.Failure(BasicError(-2, localizedMessage ?: "", this))
        private fun Response<*>.toHeartbeatResult(): Result<BasicError, Boolean> = Result.Success(true)
        private fun Throwable.toSendError(): Result<BasicError, Boolean> = Result.Failure(BasicError(-2, localizedMessage ?: "", this))
    }

    /**
     * Each call passes a new random UUID string as the second argument, so two sends of the same
     * content carry different values. After an error, onErrorReturn emits one Failure and then
     * completes the stream.
     */
    override fun sendChatMessage(livestreamId: String, content: String): Observable<Result<BasicError, Boolean>> = retrofit
        .sendChatMessage(livestreamId, UUID.randomUUID().toString(), content)
        .observeOn(Schedulers.io())
        .map { it.toSendResult() }
        .onErrorReturn { it.toSendError() }

    /**
     * Creating a session has no arguments and passes the DTO through unchanged as a Success.
     */
    override fun createChatSession(): Observable<Result<BasicError, ChatSessionResponseDto>> = retrofit
        .createChatSession()
        .observeOn(Schedulers.io())
        .map { it.toSessionResult() }
        .onErrorReturn { it.toSessionError() }

    /**
     * The history DTO passes through as a Success, and failures carry code -2.
     */
    override fun getChatHistory(livestreamId: String): Observable<Result<BasicError, ChatHistoryResponseDto>> = retrofit
        .getChatHistory(livestreamId)
        .observeOn(Schedulers.io())
        .map { it.toHistoryResult() }
        .onErrorReturn { it.toHistoryError() }

    /**
     * Like sending a message, the heartbeat reports only true or a Failure and never returns
     * response data.
     */
    override fun sendChatHeartbeat(chatSession: Long): Observable<Result<BasicError, Boolean>> = retrofit
        .sendChatHeartbeat(chatSession)
        .observeOn(Schedulers.io())
        .map { it.toHeartbeatResult() }
        .onErrorReturn { it.toHeartbeatError() }
}
