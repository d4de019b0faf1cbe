package dialog

/**
 * Told when a purchase made from a dialog went through.
 */
interface ShareType {
    fun onPurchased()
}
