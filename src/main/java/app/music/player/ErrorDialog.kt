/*
 * Shows errors and notices as colored Snackbars, and builds a plain AlertDialog. The anchor view
 * is fixed at construction; the Activity constructor prefers R.id.error_snackbar and falls back to
 * the content view. showError, showNoInternetSnackbar, showTextResource and showOkMessage anchor
 * on it with !!, so they throw NullPointerException when there is no anchor, as after the
 * no-argument constructor. showMessage and showHtmlMessage take their own view instead.
 */
package app.music.player

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import com.google.android.material.snackbar.Snackbar
import uk.co.valroro.dadaf.R

class ErrorDialog(private val anchorView: View?) {

    /**
     * Only showError and showNoInternetSnackbar store their Snackbar here; the other methods use
     * local ones that isShown cannot see.
     */
    private var snackbar: Snackbar? = null

    constructor(activity: Activity?) : this(findSnackbarAnchor(activity))

    /** An error dialog with no snackbar anchor; see create. */
    constructor() : this(null as View?)

    /**
     * A dialog showing message with an OK button; finishOnClose closes the activity when the
     * dialog is closed.
     */
    fun create(activity: Activity, message: String, cancelable: Boolean, finishOnClose: Boolean): AlertDialog =
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { if (finishOnClose) activity.finish() }
            .create()

    /**
     * False until a Snackbar is stored; after that it tracks whether that last one is still on
     * screen.
     */
    val isShown: Boolean
        get() = snackbar != null && snackbar!!.isShown

    fun showError(message: String?) {
        // message must be non-null. The field is replaced even if an earlier Snackbar is still
        // visible.
        snackbar = Snackbar.make(anchorView!!, message!!, Snackbar.LENGTH_LONG)

        val snackbarView = snackbar!!.view
        snackbarView.setBackgroundColor(Color.RED)
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setBackgroundColor(Color.RED)
        textView.setTextColor(Color.WHITE)

        snackbar!!.show()
    }

    fun showNoConnectionError() {
        // Returns while the stored Snackbar is visible, so repeated connection failures do not
        // stack banners.
        if (isShown) return

        showError("No Internet Connection")
    }

    fun isShowing() = isShown

    fun showNoInternetSnackbar() {
        // LENGTH_INDEFINITE keeps this banner up until it is dismissed. Because it is stored,
        // isShown stays true and showNoConnectionError stays silent meanwhile.
        snackbar = Snackbar.make(anchorView!!, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)

        val snackbarView = snackbar!!.view
        snackbarView.setBackgroundColor(Color.RED)
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setBackgroundColor(Color.RED)
        textView.setTextColor(Color.WHITE)

        snackbar!!.show()
    }

    fun showHtmlMessage(view: View, message: String, backgroundColor: Int, actionColor: Int) {
        // The message is parsed as HTML so its markup renders as styled text.
        val spanned = HtmlCompat.fromHtml(message, 63)
        val snackbar = Snackbar.make(view, spanned, Snackbar.LENGTH_LONG)
        snackbar.setBackgroundTint(backgroundColor)
        snackbar.setTextColor(actionColor)
        snackbar.setActionTextColor(actionColor)
        // A Snackbar dismisses itself after any action click, so CLOSE closes the banner.
        snackbar.setAction("CLOSE") { onInfoCloseClick(it) }
        snackbar.show()
    }

    private fun onInfoCloseClick(view: View) {

    }

    fun showMessage(view: View, message: String, backgroundColor: Int, actionColor: Int) {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        snackbar.setBackgroundTint(backgroundColor)

        val snackbarLayout = snackbar.view
        // The cast requires the Snackbar to sit inside a CoordinatorLayout, or it throws
        // ClassCastException. Gravity TOP then moves the banner to the top edge.
        val layoutParams = snackbarLayout.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP
        snackbarLayout.layoutParams = layoutParams

        snackbar.setTextColor(actionColor)
        snackbar.setActionTextColor(actionColor)
        snackbar.setAction("CLOSE") { onErrorCloseClick(it) }
        snackbar.show()
    }

    private fun onErrorCloseClick(view: View) {

    }

    fun showTextResource(textResId: Int) {
        val snackbar = Snackbar.make(anchorView!!, textResId, Snackbar.LENGTH_LONG)
        showWithOkButton(snackbar)
    }

    fun showWithOkButton(snackbar: Snackbar) {
        // Tapping OK dismisses the Snackbar; its duration stays as the caller set it.
        snackbar.setAction("OK") { onOkClick(it) }.show()
    }

    fun showOkMessage(message: String?) {
        val snackbar = Snackbar.make(anchorView!!, message!!, Snackbar.LENGTH_LONG)
        showWithOkButton(snackbar)
    }

    private fun onOkClick(view: View) {

    }

    /**
     * Same as showError, with the same non-null requirements.
     */
    fun show(message: String?) = showError(message)

    /** Shows the no-connection error, as [showNoConnectionError]. */
    fun show() = showNoConnectionError()

    /** Shows a message banner with an OK button. */
    fun setText(text: String?) = showOkMessage(text)

    /** Shows the number of new messages on the banner. */
    fun setCount(count: Int) = setText(count.toString())

    companion object {

        private fun findSnackbarAnchor(activity: Activity?): View? {
            return activity?.findViewById(R.id.error_snackbar) ?:
                    activity?.findViewById(android.R.id.content)
        }
    }
}
