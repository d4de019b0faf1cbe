/*
 * Process-wide publish/subscribe hub: post pushes any object through one PublishSubject, and
 * subscribers get only later events of the requested class.
 */
package events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Application-wide event bus.
 */
object EventBus {

  private val publisher: PublishSubject<Any> = PublishSubject.create()

  fun <T> eventsOfType(eventType: Class<T>): Observable<T> {
    return publisher.ofType(eventType)
  }

  fun post(event: Any) {
    publisher.onNext(event)
  }

  val instance: EventBus get() = this
}
