package dialog

import android.app.Activity
import android.app.AlertDialog

/** Shows an alert with title, message and an OK button that closes it. */
fun showAlertDialog(activity: Activity, title: String, message: String): AlertDialog =
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
