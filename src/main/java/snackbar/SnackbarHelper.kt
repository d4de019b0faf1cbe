/*
 * Turns each message that a pipe's LiveData emits into at most one snackbar. bind registers one
 * shared observer, and show maps the message to text, dismisses any snackbar still up and shows a
 * new long one. unbind must get the same pipe; it removes the observer and dismisses what is
 * showing.
 */
package snackbar

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import messaging.MessagePipe
import messaging.MessagePipe.CommentMessage
import uk.co.valroro.dadaf.R

/**
 * Shows a screen's messages (a view model's MessagePipe) as snackbars, on the activity's snackbar
 * anchor when it has one and on the screen's content otherwise. With neither view nothing shows.
 */
class SnackbarHelper(
    private val context: Context,
    private val contentView: View?,
    private val snackbarView: View?
) {
    private var current: Snackbar? = null

    /**
     * A single observer instance, so unbind removes exactly what bind added.
     */
    private val observer = Observer<CommentMessage> { show(it) }

    fun bind(owner: LifecycleOwner, pipe: MessagePipe) {
        pipe.message.observe(owner, observer)
    }

    fun unbind(pipe: MessagePipe) {
        pipe.message.removeObserver(observer)
        current?.dismiss()
        current = null
    }

    private fun show(message: CommentMessage) {
        // A DismissMessage gives no text, so it only clears the current snackbar; an error with an
        // empty message falls back to the generic error string.
        val text = when (message) {
            is CommentMessage.TextResMessage -> context.getString(message.textRes)
            is CommentMessage.TextMessage -> message.text
            is CommentMessage.ErrorMessage ->
                message.error.errorMessage.ifEmpty { context.getString(R.string.error_generic) }
            is CommentMessage.NoConnectionMessage -> context.getString(R.string.no_internet_connection)
            is CommentMessage.DismissMessage -> null
        }
        // Dismissing first keeps at most one snackbar from this helper on screen.
        current?.dismiss()
        val anchor = snackbarView ?: contentView
        current = if (text != null && anchor != null) {
            Snackbar.make(anchor, text, Snackbar.LENGTH_LONG).also { it.show() }
        } else {
            null
        }
    }
}
