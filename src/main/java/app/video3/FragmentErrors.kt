package app.video3

import androidx.fragment.app.Fragment
import app.music.player.ErrorDialog
import app.ui.createErrorDialog
import app.ui.showError

/** The fragment's error dialog, or null when it has no view. */
fun getErrorDialog(fragment: Fragment): ErrorDialog? = fragment.createErrorDialog()

/** Shows the fragment's connection error, when it has a view. */
fun showFragmentError(fragment: Fragment) = fragment.showError()
