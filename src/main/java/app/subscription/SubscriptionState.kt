package app.subscription

import uc.Observable

/**
 * Gates paid features and exposes subscription changes through both an observable and a push
 * subject.
 */
interface SubscriptionState {
    fun isSubscribed(): Boolean
    fun setHasGoogleSubscriptions(value: Boolean)
    fun updateLastCheckTime()
    fun setLastCheckTime(time: Long)
    fun refresh()
    fun canChat(): Boolean
    fun shouldShowPaywall(): Boolean
    fun canSeeLivestream() : Boolean
    val pushSubject: sd.b_2<Boolean>
    fun getSubscriptionState(): Observable<Boolean>
}
