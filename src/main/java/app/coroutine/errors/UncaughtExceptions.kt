/*
 * Passes a coroutine exception that nothing else handled first to every CoroutineExceptionHandler
 * found through ServiceLoader when the object is initialised, and then to the current thread's
 * uncaught-exception handler.
 */
package app.coroutine.errors

import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object UncaughtExceptions {
    private val handlers: List<CoroutineExceptionHandler>

    fun handleUncaught(context: CoroutineContext, exception: Throwable) = handlers.forEach {
        runCatching {
            it.handleException(context, exception)
        }.onFailure {
            // A loaded handler that throws does not stop the others; its failure goes to the
            // thread's handler, combined with the original exception.
            Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), CoroutineExceptions.combineExceptions(exception, it))
        }
    }.also {
        // Runs after the loop, even when no handlers were loaded.
        Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception)
    }

    init {
        handlers = ServiceLoader.load(CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader).toList()
    }
}
