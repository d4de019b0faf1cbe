package app.main.core.util

import android.app.AlertDialog
import android.content.Context

/** Shows the app's two-button dialogs. */
object DialogManager {

    /** Shows title and message with a cancel and a confirm button; either closes the dialog. */
    fun showDialog(
        context: Context,
        title: String,
        message: CharSequence,
        cancelAction: ConfirmAction,
        confirmAction: ConfirmAction
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(cancelAction.text) { _, _ -> cancelAction.listener.onClick(null) }
        .setPositiveButton(confirmAction.text) { _, _ -> confirmAction.listener.onClick(null) }
        .show()
}
