/*
 * Logs a throwable to Android's error log under the class's simple name, then sends it to Sentry
 * with the same message.
 */
package app.logging

import android.util.Log
import io.sentry.Sentry
import kotlin.reflect.KClass

fun KClass<*>.reportException(throwable: Throwable,
                              msg: String? = null): Unit {
    // The message is the canonical name with msg appended directly, with no separator; a null or
    // empty msg adds nothing.
    val message = this.java.canonicalName + if (msg != null && !msg.isEmpty()) msg else ""
    Log.e(this.simpleName.toString(), message, throwable)
    Sentry.captureException(throwable, message)
}

@JvmName("reportExceptionOf")
fun reportException(kClass: KClass<*>, throwable: Throwable, msg: String? = null) =
    kClass.reportException(throwable, msg)
