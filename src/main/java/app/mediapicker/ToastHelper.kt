/*
 * Wraps AlertDialog.Builder; the caller gets the dialog unshown and calls show on it.
 */
package app.mediapicker

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

/**
 * Builds the message dialogs of the sign-in screens: the message with an OK button.
 */
class ToastHelper {
    /**
     * The OK button has no listener, so it only dismisses; touch-outside is set on the built
     * dialog.
     */
    fun createDialog(context: Context, message: String, cancelable: Boolean, cancelOnTouchOutside: Boolean): Dialog =
        AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .apply { setCanceledOnTouchOutside(cancelOnTouchOutside) }
}
