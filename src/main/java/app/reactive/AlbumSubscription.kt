/*
 * The handle that EventSource.subscribe returns; call unsubscribe when the callbacks are no longer
 * wanted.
 */
package app.reactive

/**
 * A subscription to an [EventSource]; unsubscribing stops its callbacks.
 */
interface AlbumSubscription {
    fun unsubscribe()
}
