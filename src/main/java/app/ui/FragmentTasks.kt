package app.ui

import androidx.fragment.app.Fragment
import app.music.player.ErrorDialog
import app.util.ActivityChecks

/**
 * Runs the task only when the activity is usable; otherwise shows an error dialog if the view
 * still exists.
 */
fun Fragment.runOrShowError(task: () -> Unit) {
    if (ActivityChecks.isUsable(activity)) {
        task()
    } else {
        if (view != null) {
            ErrorDialog(view).show()
        }
    }
}

fun Fragment.showError() {
    createErrorDialog()?.show()
}

/**
 * Returns null when the fragment has no view, so showError does nothing then.
 */
fun Fragment.createErrorDialog(): ErrorDialog? =
    if (view != null)
        ErrorDialog(activity)
    else null

/** createErrorDialog, under the name the chat screens use. */
fun Fragment.findErrorDialog(): ErrorDialog? = createErrorDialog()

/** runOrShowError, under the name the video screens use. */
fun Fragment.runTask(task: () -> Unit) = runOrShowError(task)
