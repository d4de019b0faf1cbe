/*
 * Declares one callback, onDone, which takes no arguments and returns nothing.
 */
package app.actionbar

interface Callback {
    fun onDone()
}
