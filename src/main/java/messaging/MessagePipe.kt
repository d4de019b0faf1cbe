/*
 * Gives any class a message LiveData and default methods that post to it. The many error and
 * throwable aliases all end in showError(BasicError) or showThrowable, and throwables pass through
 * messageOf, so an IOException shows as no connection. The Result helpers show failures and pass
 * successes on.
 */
package messaging

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import java.io.IOException

/**
 * Carries the messages that a view model or presenter has for the user; a MessagePresenter
 * observes message and shows each one.
 */
interface MessagePipe {

    /**
     * The defaults write it with postValue, so they may be called from any thread; several posts
     * made before the main thread runs collapse into the latest one.
     */
    val message: MutableLiveData<CommentMessage>

    sealed class CommentMessage {
        class TextResMessage(@StringRes val textRes: Int) : CommentMessage()
        class ErrorMessage(val error: BasicError) : CommentMessage()
        class TextMessage(val text: String, val callback: CommentCallback = CommentCallback.REGULAR) : CommentMessage()
        // These two carry no data, so single objects serve.
        object NoConnectionMessage : CommentMessage()
        object DismissMessage : CommentMessage()

        companion object {
            fun ERROR(error: BasicError): CommentMessage = ErrorMessage(error)

            fun Text(text: String): CommentMessage = TextMessage(text)
        }
    }

    /**
     * The colour choice of a text message; REGULAR is the default.
     */
    enum class CommentCallback { GREEN, REGULAR, POST_TINT }

    fun showMessage(text: String, callback: CommentCallback = CommentCallback.REGULAR) {
        message.postValue(CommentMessage.TextMessage(text, callback))
    }

    fun showMessage(@StringRes textRes: Int) {
        message.postValue(CommentMessage.TextResMessage(textRes))
    }

    fun showComment(text: String, callback: CommentCallback) = showMessage(text, callback)

    fun showError(error: BasicError) {
        message.postValue(CommentMessage.ErrorMessage(error))
    }

    fun showBasicError(error: BasicError) = showError(error)

    fun postError(error: BasicError) = showError(error)

    fun onError(error: BasicError) = showError(error)

    fun onApiError(error: BasicError) = showError(error)

    fun showThrowable(throwable: Throwable) {
        message.postValue(messageOf(throwable))
    }

    fun showError(throwable: Throwable) = showThrowable(throwable)

    fun showException(throwable: Throwable) = showThrowable(throwable)

    fun onError(throwable: Throwable) = showThrowable(throwable)

    fun post(throwable: Throwable) = showThrowable(throwable)

    fun publish(throwable: Throwable) = showThrowable(throwable)

    fun dismiss() {
        message.postValue(CommentMessage.DismissMessage)
    }

    /**
     * A failure is shown; a success goes to onSuccess. The result is handed on for
     * withErrorFallback.
     */
    fun <T> Result<BasicError, T>.handleResult(onSuccess: (T) -> Unit): Result<BasicError, T> {
        // The BasicError overload of showError handles the failure branch; the receiver is
        // returned unchanged for chaining.
        foldTo(::showError, onSuccess)
        return this
    }

    fun Result<BasicError, *>.withErrorFallback(fallback: () -> Unit) {
        // Runs only on failure; a success does nothing.
        if (isFailure) fallback()
    }

    /**
     * Shows the error, then runs then.
     */
    fun Throwable.handleError(then: () -> Unit) {
        // The message is only posted here, so then runs before it shows on the main thread.
        showThrowable(this)
        then()
    }

    object BaseViewModelHelpers {
        fun handleError(pipe: MessagePipe, error: Throwable, errorHandler: ((Throwable) -> Unit)?) {
            pipe.showThrowable(error)
            // The handler is optional; the message is posted either way.
            errorHandler?.invoke(error)
        }
    }

    companion object {
        fun create(): MessagePipe = object : MessagePipe {
            // Each call makes a pipe with its own new LiveData.
            override val message = MutableLiveData<CommentMessage>()
        }
    }
}

/**
 * Sets the dismiss message, so that an observer shows nothing more of what came before.
 */
fun MessagePipe.clear() {
    // Sets the value at once, unlike the postValue defaults, so this must run on the main thread.
    message.value = MessagePipe.CommentMessage.DismissMessage
}

fun <T> Result<BasicError, T>.handleResult(message: MutableLiveData<MessagePipe.CommentMessage>, onSuccess: (T) -> Unit) {
    // Same as the member handleResult, for code that holds only the LiveData; failures go out as
    // ErrorMessage.
    foldTo({ message.postValue(MessagePipe.CommentMessage.ERROR(it)) }, onSuccess)
}

fun postError(message: MutableLiveData<MessagePipe.CommentMessage>, error: Throwable) {
    // Goes through messageOf, so an IOException becomes NoConnectionMessage.
    message.postValue(messageOf(error))
}

/**
 * A network failure reads as no connection; any other throwable as an error.
 */
private fun messageOf(throwable: Throwable): MessagePipe.CommentMessage =
    if (throwable is IOException) MessagePipe.CommentMessage.NoConnectionMessage
    else MessagePipe.CommentMessage.ErrorMessage(BasicError(throwable))
