/*
 * Declares a single argument-free callback for reacting to a change.
 */
package app.subscription

interface SubscriptionListener {
    fun onChanged()
}
