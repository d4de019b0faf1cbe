package app.coroutine.errors

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object CoroutineExceptions {
    /**
     * A handler in the context takes the exception; only without one, or if it throws, does it
     * reach the global path.
     */
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        try {
            context[CoroutineExceptionHandler]?.let {
                it.handleException(context, exception)
                return
            }
        } catch (e: Throwable) {
            // If the context handler throws, the global path gets both exceptions combined, so
            // neither is lost.
            UncaughtExceptions.handleUncaught(context, combineExceptions(exception, e))
            return
        }
        UncaughtExceptions.handleUncaught(context, exception)
    }

    /**
     * Combines an [originalException] with the exception thrown by the handler for it.
     */
    internal fun combineExceptions(originalException: Throwable, thrownException: Throwable): Throwable {
        // If they are the same object, we can just return either one.
        // Just for clarity, we explicitly check referential equality, rather than use structural equality with ==
        if (originalException === thrownException) return originalException

        // The handler's exception becomes the cause and the original is attached as suppressed.
        return RuntimeException("Exception while trying to handle coroutine exception", thrownException).also {
            it.addSuppressed(originalException)
        }
    }
}
