/*
 * Holds the card's state: a subscribed flag as LiveData for the view, and a plain completed flag
 * that the wall reads. optIn only sets subscribed. optOut and dismiss set completed. Each action
 * then tells the callback, if there is one.
 */
package app.emaildigest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable

/**
 * The email digest card of a wall: it asks the user to opt in, then shows that they are
 * subscribed until dismissed. Answers go to the callback.
 */
class EmailDigestWallWidgetVM(
    override val id: String = "WALL_EMAIL_DIGEST",
    private val callback: EmailDigestWallCallback? = null
) : Identifiable {

    /**
     * Starts as false, so a new card first shows its opt-in button.
     */
    private val subscribedState = MutableLiveData(false)
    private var completed = false

    /** True once the user is opted in, so the card shows its subscribed state. */
    val subscribed: LiveData<Boolean> = subscribedState

    /**
     * Sets the LiveData value directly, so this must run on the main thread, as a click handler
     * does. It does not set completed, so the card stays up and shows its subscribed state.
     */
    fun optIn() {
        subscribedState.value = true
        callback?.onOptIn(this)
    }

    /**
     * Marks the card answered before telling the callback, so the callback already sees
     * isCompleted() return true.
     */
    fun optOut() {
        completed = true
        callback?.onOptOut(this)
    }

    fun dismiss() {
        completed = true
        callback?.onDismiss(this)
    }

    /**
     * postValue may be called from any thread. The change reaches observers later, on the main
     * thread.
     */
    fun markSubscribed() = subscribedState.postValue(true)

    /** The user has answered or closed the card, so it is not shown again. */
    fun isCompleted() = completed
}
