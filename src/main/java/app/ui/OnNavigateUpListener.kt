/*
 * Callback contract for handling up navigation, returning a Boolean result.
 */
package app.ui

interface OnNavigateUpListener {
    fun onNavigateUp(): Boolean
}
