package events

import uc.i_2

/**
 * Application-wide event bus.
 */
object EventBus {

  /**
   * Every event goes through this one publisher shared across the app.
   */
  private val publisher: sd.b_2<Any> = sd.b_2.m0()

  /**
   * Delivers only posted events that are instances of eventType.
   */
  fun <T> eventsOfType(eventType: Class<T>): i_2<T> {
    return publisher.Q(eventType)
  }

  fun post(event: Any) {
    publisher.c(event)
  }
}
