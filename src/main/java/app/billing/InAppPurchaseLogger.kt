/*
 * Flushes buffered in-app purchase events when the billing library is present and the store has
 * work pending. initialize hands one of two runnables to the store, depending on whether
 * EventSender is ready. Both runnables go through flushEvents to flush, which sends InAppStore's
 * events with its limits and then clears them. Every entry point first checks CrashGuard for a
 * disable and passes any caught throwable to it.
 */
package app.billing

import android.content.Context
import app.crash.CrashGuard
import kotlin.jvm.JvmStatic

object InAppPurchaseLogger {

    @JvmStatic
    fun initialize(context: Context) {
        if (CrashGuard.isDisabled(InAppPurchaseLogger::class.java)) return
        try {
            // Only runs when the billing library is present in the app
            if (ReflectionUtils.findClass("com.android.billingclient.api.Purchase") == null) {
                return
            }
            val store = InAppStore.getStore(context)
            // A null store or an unset pending flag skips flushing altogether.
            if (store != null && InAppStore.pending.get()) {
                if (EventSender.isReady()) {
                    // Both paths use the same "inapp" key; readiness only selects which store
                    // method gets the runnable.
                    store.runWhenReady("inapp", ProcessFlushTask)
                } else {
                    store.runOtherwise("inapp", ScheduleFlushTask)
                }
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, InAppPurchaseLogger::class.java)
        }
    }

    private fun flush() {
        if (CrashGuard.isDisabled(this)) return
        try {
            InAppStore.also {
                EventSender.send(it.events, it.limits)
                // Events are cleared only after send returns, so if send throws they stay buffered
                // and the throwable goes to CrashGuard.
                it.events.clear()
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, this)
        }
    }

    private fun flushEvents(logger: InAppPurchaseLogger) {
        if (CrashGuard.isDisabled(InAppPurchaseLogger::class.java)) return
        try {
            logger.flush()
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, InAppPurchaseLogger::class.java)
        }
    }

    private object ProcessFlushTask : Runnable {
        override fun run() {
            if (CrashGuard.isDisabled(this)) return
            try {
                flushEvents(InAppPurchaseLogger)
            } catch (t: Throwable) {
                CrashGuard.handleThrowable(t, this)
            }
        }
    }

    private object ScheduleFlushTask : Runnable {
        override fun run() {
            if (CrashGuard.isDisabled(this)) return
            try {
                flushEvents(InAppPurchaseLogger)
            } catch (t: Throwable) {
                CrashGuard.handleThrowable(t, this)
            }
        }
    }
}
