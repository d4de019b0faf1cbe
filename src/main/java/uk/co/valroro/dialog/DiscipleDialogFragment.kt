/*
 * Shows a themed alert dialog built from the dialog_alert_with_loading layout. It has a title, a
 * message, action and cancel buttons, and an optional reason field that appears when a hint is
 * given. The companion create puts the texts into arguments and shows the fragment. onCreateDialog
 * reads them back, binds the views, colours the panel from the theme and attaches the stored click
 * listeners. A ViewSwitcher flips between content (child 0) and loading (child 1), disabling the
 * action button while loading. Cancel and dismiss both switch back to content. The instance is
 * retained, so fields and listeners persist across recreation.
 */
package uk.co.valroro.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import butterknife.BindView
import butterknife.ButterKnife

import app.theme.ColorTheme

import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.layout.DLinearLayout
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DEditText
import uk.co.valroro.theme.widget.text.DTextView

class DiscipleDialogFragment : DialogFragment() {
    override fun onCancel(dialog: DialogInterface) {
        resetContent()
    }

    /**
     * The transparent window background lets the layout's own panel background show. The title
     * feature is requested before any content is set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        resetContent()
    }

    /**
     * By default, cancel only dismisses. Callers may replace this before onCreateDialog, which is
     * where it is attached to the button.
     */
    private var cancelClickListener = View.OnClickListener {
        dismiss()
    }
    /**
     * If this is still null when onCreateDialog runs, the action button gets no listener. Setting
     * it later has no effect on an already-built dialog.
     */
    private var actionClickListener: View.OnClickListener? = null

    /**
     * These views are bound in onCreateDialog. Touching them earlier, for example through
     * showLoading, throws.
     */
    @BindView(com.facebook.stetho.R.id.alertTitle) lateinit var title: TextView
    @BindView(R.id.message) lateinit var description: TextView

    @BindView(R.id.viewSwitcher) lateinit var viewSwitcher: ViewSwitcher
    @BindView(R.id.button2) lateinit var actionButton: DRelativeLayout
    @BindView(R.id.action_button_text) lateinit var actionButtonTextView: DTextView
    @BindView(R.id.button1) lateinit var cancelButton: DRelativeLayout
    @BindView(R.id.cancel_button_text) lateinit var cancelButtonTextView: DTextView
    @BindView(com.facebook.stetho.R.id.icon) lateinit var icon: ImageView
    @BindView(R.id.report_popup_reason_text) lateinit var reportReasonEdit: DEditText

    /**
     * These fields are overwritten from the arguments in onCreateDialog. messageSpanned is not
     * among the arguments, so it survives.
     */
    var titleText: String? = null
    var contentText: String? = null
    var messageSpanned:Spanned? = null
    var actionButtonText: String? = null
    var cancelButtonText = "Cancel"
    var hintText: String? = null

    /**
     * Returns an empty string when the field holds no text.
     */
    fun getReportReason(): String = reportReasonEdit.text?.toString() ?: ""

    fun setActionClickListener(clickListener: View.OnClickListener) {
        actionClickListener = clickListener
    }

    fun setCancelClickListener(clickListener: View.OnClickListener) {
        cancelClickListener = clickListener
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        DiscipleApplication.component().inject(this)

        val inflater = LayoutInflater.from(requireActivity())

        // Pass additional values in the arguments
        arguments?.let {
            val userId = it.getString("USER_ID")
            val userName = it.getString("USER_NAME")
            titleText = it.getString("TITLE")
            contentText = it.getString("CONTENT")
            it.getInt("LAYOUT")

            actionButtonText = it.getString("ACTION_BUTTON_TEXT")
            // create stores null when no cancel text is given, so the "Cancel" fallback still
            // applies.
            cancelButtonText = it.getString("CANCEL_BUTTON_TEXT") ?: "Cancel"
            hintText = it.getString("HINT_TEXT")
        }

        val parentView = inflater.inflate(R.layout.dialog_alert_with_loading, null)

        ButterKnife.bind(this, parentView)

        val body = parentView.findViewById<DLinearLayout>(R.id.parentPanel)
        // The panel colour is applied according to the drawable type. Any other drawable keeps its
        // colour from the layout.
        val background = body.background

        if (background is ShapeDrawable) {
            val paint = background.paint
            paint.color = ColorTheme.from(this).color("post_background")
        } else if (background is GradientDrawable) {
            background.setColor(ColorTheme.from(this).color("post_background"))
        } else if (background is ColorDrawable) {
            background.color = ColorTheme.from(this).color("post_background")
        }

        // Without a hint, the reason field keeps whatever visibility the layout gives it.
        if (hintText != null) {
            reportReasonEdit.visibility = View.VISIBLE
            reportReasonEdit.hint = hintText
        }

        // The title is hidden when the text is null or empty, but the text is still assigned.
        if (titleText.isNullOrEmpty()) {
            title.visibility = View.GONE
        }

        title.text = titleText
        description.text = contentText
        // A spanned message replaces the plain content text.
        if (messageSpanned != null) {
            description.setText(messageSpanned)
        }

        actionButtonTextView.text = actionButtonText
        cancelButtonTextView.text = cancelButtonText

        icon.visibility = View.GONE

        showContent()

        val builder = AlertDialog.Builder(activity)
        builder.setView(parentView)

        val dialog = builder.create()

        // Back-key events other than the press-down are consumed. The key-up that the dialog would
        // otherwise use to cancel therefore never reaches it.
        dialog.setOnKeyListener(BackKeyListener)

        actionButton.setOnClickListener(actionClickListener)
        cancelButton.setOnClickListener(cancelClickListener)

        // A touch outside the dialog does not cancel it, so only the buttons or code close it.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    /**
     * Requires the bound views, so this may only be called after onCreateDialog.
     */
    fun showLoading() {
        viewSwitcher.displayedChild = 1
        actionButton.isEnabled = false
    }

    fun showContent() {
        viewSwitcher.displayedChild = 0
        actionButton.isEnabled = true
    }

    fun resetContent() {
        showContent()
    }

    /**
     * Called before the dialog is created, the message is stored for onCreateDialog. Called after,
     * it also updates the visible text at once.
     */
    fun setMessage(message: Spanned) {
        messageSpanned = message
        if (::description.isInitialized) {
            description.text = message
        }
    }

    companion object {
        val TAG: String = DiscipleDialogFragment::class.java.simpleName

        /**
         * Builds the arguments and shows the fragment immediately under TAG. layout defaults to
         * -1.
         */
        fun create(title: String? = null,
                   content: String? = null,
                   actionButtonText: String? = null,
                   cancelButtonText: String? = null,
                   hintText: String? = null,
                   activity: FragmentActivity,
                   layout: Int = -1): DiscipleDialogFragment {
            val dialogFragment = DiscipleDialogFragment()

            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("CONTENT", content)
            args.putString("ACTION_BUTTON_TEXT", actionButtonText)
            args.putString("CANCEL_BUTTON_TEXT", cancelButtonText)
            args.putString("HINT_TEXT", hintText)
            args.putInt("LAYOUT", layout)

            dialogFragment.arguments = args

            dialogFragment.show(activity.supportFragmentManager, TAG)

            return dialogFragment
        }
    }

    init {
        // Keeps this instance across configuration changes, so the listeners and texts set on it
        // are kept.
        setRetainInstance(true)
    }

    /**
     * Returns true, meaning handled, for back events that are not ACTION_DOWN. It returns false
     * for everything else.
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action != KeyEvent.ACTION_DOWN) return true
            }
            return false
        }
    }
}
