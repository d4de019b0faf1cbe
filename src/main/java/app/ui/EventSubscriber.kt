package app.ui

import io.reactivex.disposables.Disposable
import events.EventBus
import events.EventMarker

/**
 * Implement this interface in `android class` in order to listen at changes in [EventBus]
 */
interface EventSubscriber {

    /** Returns the [Disposable] of the current subscription, if any */
    fun getDisposable(): Disposable?

    /** Holds a [Disposable] for a listened event */
    fun setDisposable(disposable: Disposable?)

    /**
     * Called once for every EventMarker posted while subscribed.
     */
    fun onEvent()

    /**
     * Subscribes to [EventMarker] events of [EventBus] and calls [onEvent] for each of them.
     *
     * implementation example:
     *```
     *   override fun onResume() {
     *       super.onResume()
     *       subscribe()
     *   }
     *```
     * */
    fun subscribe() {
        // Any earlier subscription is overwritten without being disposed, so call dispose before
        // subscribing again or the old one keeps delivering events.
        setDisposable(
                EventBus.instance.eventsOfType(EventMarker::class.java).subscribe {
                    onEvent()
                }
        )
    }

    /**
     * Disposes the current subscription and clears it.
     *
     * implementation example:
     *```
     *   override fun onPause() {
     *       super.onPause()
     *       dispose()
     *   }
     *```
     * */
    fun dispose() {
        // Clearing the holder after disposing makes a second dispose call a no-op.
        getDisposable()?.dispose()
        setDisposable(null)
    }

}
