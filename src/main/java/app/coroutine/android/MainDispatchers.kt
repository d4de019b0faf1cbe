package app.coroutine.android

import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * Dispatcher for the main looper, or null when its handler cannot be created.
 */
@JvmField
public val Main: MainHandlerDispatcher? = runCatching {
    // Any failure while creating the handler leaves Main null instead of throwing.
    HandlerPostDispatcher(Looper.getMainLooper().createHandler(async = true))
}.getOrNull()

/**
 * Creates a [Handler] for this looper; an asynchronous one when [async] is set and the platform allows it.
 */
public fun Looper.createHandler(async: Boolean): Handler {
    if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Handler.createAsync exists from API 28 and is called through reflection.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, this) as Handler
        } else try {
            // Below API 28 the (Looper, Callback, Boolean) constructor is tried. If it is missing,
            // a plain synchronous handler is used.
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType!!
            ).newInstance(this, null, true)
        } catch (_: NoSuchMethodException) {
            Handler(this)
        }
    } else {
        return Handler(this)
    }
}
