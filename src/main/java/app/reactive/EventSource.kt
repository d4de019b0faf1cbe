/*
 * A callback-based stream: subscribe with handlers for values and errors, and keep the returned
 * subscription.
 */
package app.reactive

import app.functions.Callback

/**
 * A source of values that calls back once per value and once on an error.
 */
interface EventSource<T> {
    fun subscribe(onSuccess: Callback<T>, onError: Callback<Throwable>): AlbumSubscription
}
