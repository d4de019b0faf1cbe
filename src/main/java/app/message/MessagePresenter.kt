/*
 * Turns MessagePipe messages into on-screen feedback: snackbars on the container view when one is
 * given, otherwise short toasts. observe registers one shared observer on the pipe's LiveData so
 * each new message reaches showMessage, and unobserve clears the pipe before detaching that same
 * observer. Each message subtype maps to its own snackbar style or toast text. Error messages are
 * logged through Logger2 before they are displayed, and DismissMessage produces nothing on screen.
 */
package app.message

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.logging.Logger2
import messaging.MessagePipe
import messaging.MessagePipe.CommentMessage
import messaging.clear
import com.google.android.material.snackbar.Snackbar
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import ui.style.contextComponent
import ui.style.withAlpha

class MessagePresenter(
    private val context: Context,
    private val messageContainerViewId: View? = null,
    private val noInternetAnchor: View? = null
) {

    /**
     * Kept as one instance so the removeObserver call in unobserve detaches exactly the observer
     * that observe attached.
     */
    private val messageObserver = Observer<MessagePipe.CommentMessage> { commentMessage ->
        showMessage(commentMessage)
    }

    fun observe(owner: LifecycleOwner, messagePipe: MessagePipe) {
        // LiveData delivers messages only while owner is at least started, and drops the observer
        // when owner is destroyed.
        messagePipe.message.observe(owner, messageObserver)
    }

    fun unobserve(messagePipe: MessagePipe) {
        messagePipe.clear()
        messagePipe.message.removeObserver(messageObserver)
    }

    fun showMessage(message: MessagePipe.CommentMessage) {
        // showSnackbar returns Unit, so let never yields null here; the toast path runs only when
        // no container view was passed.
        messageContainerViewId?.let {
            showSnackbar(it, message)
        } ?: showToast(message)
    }

    private fun showSnackbar(view: View, message: CommentMessage) {
        // The when yields a nullable Snackbar; DismissMessage maps to null, so nothing is shown
        // for it.
        val snackbar = when (message) {
            is MessagePipe.CommentMessage.TextResMessage -> {
                // Resolved through the container view's context rather than the constructor
                // context.
                val errorMessage = view.context.getString(message.textRes)
                // Wrapping the text in BasicError gives resource messages the same red styling as
                // real errors.
                view.createErrorSnackbar(BasicError(errorMessage = errorMessage))
            }
            is MessagePipe.CommentMessage.ErrorMessage -> {
                // Logged before display so the exception is recorded, even though the user only
                // sees the message text.
                Logger2.error(TAG, message.error.errorMessage, message.error.exception)
                view.createErrorSnackbar(message.error)
            }
            is MessagePipe.CommentMessage.TextMessage -> {
                // The callback picks the style; POST_TINT text is parsed as HTML and stays on
                // screen longer.
                when (message.callback) {
                    MessagePipe.CommentCallback.GREEN -> view.createGreenSnackbar(message.text)
                    MessagePipe.CommentCallback.REGULAR -> view.createRegularSnackbar(message.text)
                    MessagePipe.CommentCallback.POST_TINT -> view.createPostTintSnackbar(message.text)
                }
            }

            is MessagePipe.CommentMessage.NoConnectionMessage -> {
                val errorMessage = view.context.getString(R.string.no_internet_connection)
                // Shown on noInternetAnchor when one was supplied, else on the container view;
                // unlike the TextResMessage error, it carries errorCode -1.
                val targetView = if (noInternetAnchor == null) {
                    view
                } else {
                    noInternetAnchor
                }
                targetView.createErrorSnackbar(BasicError(errorMessage = errorMessage, errorCode = -1))
            }
            is MessagePipe.CommentMessage.DismissMessage -> null
        }

        // Every snackbar that was built gets a DISMISS action that closes it early; the safe call
        // skips both steps when the value is null.
        snackbar?.also { bar ->
            bar.setAction("DISMISS") { bar.dismiss() }
        }?.show()
    }

    private fun showToast(message: MessagePipe.CommentMessage) {
        when (message) {
            is MessagePipe.CommentMessage.TextResMessage -> {
                val errorMessage = context.getString(message.textRes)
                // makeText only builds the toast; the shared also block below shows it.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT)
            }
            is MessagePipe.CommentMessage.ErrorMessage -> {
                Logger2.error(TAG, message.error.errorMessage, message.error.exception)
                Toast.makeText(context, message.error.errorMessage, Toast.LENGTH_SHORT)
            }
            is MessagePipe.CommentMessage.TextMessage -> {
                Toast.makeText(context, message.text, Toast.LENGTH_SHORT)
            }
            is MessagePipe.CommentMessage.NoConnectionMessage -> {
                val errorMessage = context.getString(R.string.no_internet_connection)
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT)
            }
            is MessagePipe.CommentMessage.DismissMessage -> null
        }?.also {
            it.show()
        }
    }

    /**
     * Red background, with text and action colored by withAlpha(1.0f) applied to 0xF4FAF5; used
     * for every error-like message.
     */
    private fun View.createErrorSnackbar(error: BasicError): Snackbar {
        return Snackbar
            .make(this, error.errorMessage, Snackbar.LENGTH_SHORT)
            .apply {
                view.setBackgroundColor(Color.RED)
                (view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(0xF4FAF5.withAlpha(1.0f))
                setActionTextColor(0xF4FAF5.withAlpha(1.0f))
            }
    }

    private fun View.createRegularSnackbar(
        message: String
    ): Snackbar {
        return Snackbar.make(this, message, Snackbar.LENGTH_SHORT)
    }

    private fun View.createGreenSnackbar(
        message: String
    ): Snackbar {
        return Snackbar
            .make(this, message, Snackbar.LENGTH_SHORT)
            .apply {
                // Differs from the error snackbar only in its background color.
                view.setBackgroundColor(0x01963E.withAlpha(1.0f))
                (view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(0xF4FAF5.withAlpha(1.0f))
                setActionTextColor(0xF4FAF5.withAlpha(1.0f))
            }
    }

    private fun View.createPostTintSnackbar(
        message: String
    ): Snackbar {
        return Snackbar
            .make(this, HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT), Snackbar.LENGTH_LONG)
            .apply {
                // Colors come from the container view's context, not the snackbar's
                setBackgroundTint(this@createPostTintSnackbar.context.contextComponent().getColor("post_tint"))
                // Text and action share the post_background color key, so they always match.
                setTextColor(this@createPostTintSnackbar.context.contextComponent().getColor("post_background"))
                setActionTextColor(this@createPostTintSnackbar.context.contextComponent().getColor("post_background"))
            }
    }

    companion object {
        /**
         * Tag passed to Logger2.error by both the snackbar and the toast error paths.
         */
        private const val TAG = "MessagePipeHandler"
    }
}
