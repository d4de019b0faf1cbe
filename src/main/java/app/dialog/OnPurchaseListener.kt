/*
 * Callback run after an archive purchase succeeds.
 */
package app.dialog

interface OnPurchaseListener {
    fun onPurchased()
}
