/*
 * Coroutine dispatcher that runs blocks by posting them to a given Handler. Each instance has an
 * immediate twin bound to the same handler. The twin skips dispatch when the caller is already on
 * the handler's looper, so such code runs inline.
 */
package app.coroutine.android

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches execution onto the thread of a [Handler].
 */
public class HandlerPostDispatcher internal constructor(
    /**
     * A handler, which is used to schedule task execution
     */
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : MainHandlerDispatcher() {
    /**
     * The public constructor always creates the posting, non-immediate variant.
     */
    public constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    @Volatile
    private var _immediate: HandlerPostDispatcher? = if (invokeImmediately) this else null
    /**
     * An immediate instance returns itself. Otherwise a twin is made with invokeImmediately set,
     * and that twin's own _immediate starts out as itself.
     */
    override val immediate: HandlerPostDispatcher = _immediate ?:
            HandlerPostDispatcher(handler, name, invokeImmediately = true).also { _immediate = it }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // A posting instance always dispatches. An immediate one dispatches only when the current
        // thread's looper differs from the handler's looper.
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    /**
     * Equality depends only on handler identity, so a dispatcher and its immediate twin compare
     * equal.
     */
    override fun equals(other: Any?): Boolean = other is HandlerPostDispatcher && other.handler === handler
    override fun hashCode(): Int = System.identityHashCode(handler)

    /**
     * Uses toStringInternalImpl if it gives a value, then the name, then the handler's string. The
     * immediate variant adds ".immediate", for example "ui.immediate".
     */
    override fun toString(): String = toStringInternalImpl() ?: name?.let { if (invokeImmediately) "$it.immediate" else it }
    ?: handler.toString().let { if (invokeImmediately) "$it.immediate" else it }
}
