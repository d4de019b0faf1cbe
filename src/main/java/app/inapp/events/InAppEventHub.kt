/*
 * Broadcasts in-app events through one shared PublishSubject, which replays nothing to late
 * subscribers.
 */
package app.inapp.events

import io.reactivex.subjects.PublishSubject

class InAppEventHub {
    val events: PublishSubject<InAppEvent> = PublishSubject.create<InAppEvent>()

    fun publish(inAppEvent: InAppEvent) = events.onNext(inAppEvent)
}
