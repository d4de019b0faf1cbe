/*
 * Wraps ErrorDialog's create in an instance method, passing all four settings through unchanged.
 */
package mediapicker

import android.app.Activity
import android.app.AlertDialog
import app.music.player.ErrorDialog

/** Builds the error dialog that ErrorDialog.create makes. */
class ErrorDialogBuilder {
    fun build(activity: Activity, message: String, cancelable: Boolean, finishOnClose: Boolean): AlertDialog =
        ErrorDialog().create(activity, message, cancelable, finishOnClose)
}
