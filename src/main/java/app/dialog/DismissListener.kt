/*
 * A one-method callback for code that reacts to a dialog closing.
 */
package app.dialog

/** Told when a dialog has closed. */
interface DismissListener {
    fun onDismiss()
}
