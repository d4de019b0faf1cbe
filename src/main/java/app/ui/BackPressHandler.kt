package app.ui

/**
 * Lets a screen react to back presses; the Boolean is its result.
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}
