package app.coroutine.errors

/**
 * A [CancelHandler] that invokes the given [handler] when the coroutine it is attached to is
 * cancelled.
 *
 * @property handler The handler called when the [Job] attached to is cancelled.
 */
internal class InvokeOnCancel(private val handler: (Throwable?) -> Unit) : CancelHandler() {
    /**
     * The cause is passed through unchanged and may be null.
     */
    override fun onCancel(cause: Throwable?) = handler(cause)

    /**
     * Shows the handler's class and this instance's hex address.
     */
    override fun toString(): String = "InvokeOnCancel[${handler::class.java.simpleName}@$hexAddress]"
}
