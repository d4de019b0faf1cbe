package dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import app.dialog.showMessageDialog

/** Asks the user to confirm: a message with a confirming and a declining button. */
fun Context.showConfirmDialog(
    title: String? = null,
    message: CharSequence,
    positiveButton: String?,
    negativeButton: String?,
    onPositiveButtonClick: DialogInterface.OnClickListener?
): Dialog = showMessageDialog(title, message, positiveButton, negativeButton, onPositiveButtonClick)
