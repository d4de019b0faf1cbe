package app.subscription

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Gates paid features and exposes subscription changes through both an observable and a push
 * subject.
 */
interface SubscriptionState {
    fun isSubscribed(): Boolean

    /** Whether a paid or free subscription is active now (the check isSubscribed rests on). */
    fun hasActiveSubscription(): Boolean

    fun setHasGoogleSubscriptions(value: Boolean)
    fun updateLastCheckTime()
    fun setLastCheckTime(time: Long)
    fun refresh()
    fun canChat(): Boolean
    fun shouldShowPaywall(): Boolean
    fun canSeeLivestream() : Boolean
    val pushSubject: PublishSubject<Boolean>
    fun getSubscriptionState(): Observable<Boolean>
}
