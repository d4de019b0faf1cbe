package app.di.factories

import android.util.Log
import io.sentry.Sentry
import io.reactivex.functions.Consumer

/**
 * Global error handler for RxJava errors that reach no onError() callback.
 *
 * It logs each such error and reports it to Sentry.
 */

object RxErrorHandler : Consumer<Throwable> {

    /**
     * Every Rx error that reaches no onError callback comes here and is logged and reported.
     */
    override fun accept(throwable: Throwable) {

        Log.e("RxErrorHandler", "Detected missing onError() callback", throwable)

        Sentry.captureException(throwable, "Captured error in the global error handler")

    }
}
