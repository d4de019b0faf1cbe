package app.ui

/**
 * Lets a screen react to back presses; the Boolean is its result.
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean

    /** The same, under the name the fragments' bases override. */
    fun onBackPressed2(): Boolean = onBackPressed()
}
