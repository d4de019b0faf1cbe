/*
 * Remembers every part that has thrown and lets callers ask whether a part is disabled.
 * handleThrowable adds the part to a shared set and logs the error, and both checks read that same
 * set.
 */
package app.crashguard

import app.logging.Logger2
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps an optional part from crashing the app twice: a part (an object or its class) that threw
 * is logged and then counts as disabled, so its guarded code stops running for the rest of the
 * process.
 */
object CrashGuard {

    /**
     * A set backed by ConcurrentHashMap, so parts can be added and checked from several threads
     * without locks. Membership uses the part's equals and hashCode. Nothing shown here removes an
     * entry, so the set only grows for the life of the process.
     */
    private val disabled: MutableSet<Any> = Collections.newSetFromMap(ConcurrentHashMap())

    fun isObjectDisabled(part: Any) = disabled.contains(part)

    /**
     * Gives the same answer as isObjectDisabled for the same part.
     */
    fun isDisabled(part: Any) = isObjectDisabled(part)

    fun handleThrowable(t: Throwable, part: Any) {
        disabled.add(part)
        Logger2.error("CrashGuard", "disabled $part after an error", t)
    }
}
