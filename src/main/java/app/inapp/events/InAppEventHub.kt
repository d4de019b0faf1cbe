package app.inapp.events

import sd.b_2

class InAppEventHub {
    /**
     * A single stream shared by every subscriber of this hub.
     */
    val events: b_2<InAppEvent> = b_2.m0<InAppEvent>()

    /**
     * Hands the event straight to the events stream.
     */
    fun publish(inAppEvent: InAppEvent) = events.c(inAppEvent)
}
