/*
 * Holds the invite widget and records a single impression with InviteTracker once a visible event
 * arrives. The widget is reset on start and released on stop. Stopping also disposes the
 * subscription, which bindVisibleEvents creates again on the next attach. Any id from the shared
 * subject triggers tracking, not only this item's id.
 */
package feed

import app.adapter.BaseHolder
import app.analytics.InviteTracker
import app.evrevan.EvreVanView
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class InviteWidgetHolder(
    private val widget : EvreVanView,
    private val inviteTracker: InviteTracker
) : BaseHolder(ViewWrapper(widget)) {
    /**
     * This flag belongs to the holder instance, so after one impression is tracked the holder
     * never tracks another, even if it is bound again.
     */
    var inviteSent = false

    private lateinit var visibleEvent: PublishSubject<String>

    private var subscription: Disposable? = null

    override fun onStart() {
        super.onStart()
        widget.reset()
    }

    override fun onStop() {
        super.onStop()
        widget.release()
        subscription?.dispose()
        subscription = null
    }

    /**
     * Disposing the previous subscription first keeps at most one active subscription per holder.
     */
    fun bindVisibleEvents(visibleEvent: PublishSubject<String>) {
        subscription?.dispose()
        this.visibleEvent = visibleEvent
        subscription = visibleEvent.subscribe(::onVisibleEvent, ::onVisibleError)
    }

    private fun onVisibleEvent(id: String) {
        sendInvite()
    }

    private fun onVisibleError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    // Tracks the invite only the first time it becomes visible.
    fun sendInvite() {
        if (!inviteSent) {
            inviteTracker.trackImpression()
            inviteSent = true
        }
    }
}
