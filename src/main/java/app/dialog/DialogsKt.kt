/*
 * Builds and shows the app's custom dialogs on one shared frame. buildDialog inflates the frame,
 * hides the title and either button when their text is missing, puts the caller's content view
 * inside, and wires both buttons to run their listener and then dismiss. The message, badge,
 * report, friend-request error and standby dialogs inflate their own content views and pass them
 * to buildDialog, either directly or through showDialog and showMessageDialog, which only add
 * show(). The full-screen and standby variants also make the window unfocusable, copy the
 * activity's system UI visibility onto it and then restore focus. Several overloads only reorder
 * or rename parameters for other callers.
 */
@file:JvmName("DialogsKt")

package app.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import account.header.BadgeData
import app.error.ErrorCode
import app.image.loadSvg
import app.ui.resources.ViewIds
import ui.style.contextComponent
import ui.widget.setGone
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DEditText
import uk.co.valroro.theme.widget.text.DTextView

/**
 * Returns the dialog without showing it. The cancel button is visible by default with the label
 * "close" and disappears only when cancelButtonText is null. The action button appears only when
 * actionButtonText is given.
 */
fun Context.buildDialog(
    title: String? = null,
    content: View,
    actionButtonText: String? = null,
    cancelButtonText: String? = "close",
    onActionClick: DialogInterface.OnClickListener? = null,
    onCancelClick: DialogInterface.OnClickListener? = null
): Dialog {
    // The layout is inflated without a parent, so its root layout params are not applied until the
    // AlertDialog takes the view.
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_disciple, null)

    val dialogTitle: View = view.findViewById(ViewIds.topPanel)
    // A blank title hides the header just as null does. The buttons below are hidden only on null,
    // so a button with an empty label stays visible.
    dialogTitle.setGone(title == null || title.isBlank())
    val dialogPositiveButton = view.findViewById<DRelativeLayout>(ViewIds.actionButton)
    dialogPositiveButton.setGone(actionButtonText == null)
    val dialogNegativeButton = view.findViewById<DRelativeLayout>(ViewIds.cancelButton)
    dialogNegativeButton.setGone(cancelButtonText == null)

    view.findViewById<DTextView>(ViewIds.titleText).text = title
    view.findViewById<DTextView>(ViewIds.actionButtonLabel).text = actionButtonText
    view.findViewById<DTextView>(ViewIds.cancelButtonLabel).text = cancelButtonText

    (view.findViewById(ViewIds.contentContainer) as LinearLayout).addView(content)

    // No builder buttons are set. Both buttons live inside the custom view, so AlertDialog's own
    // button handling and automatic dismissal do not apply here, which is why each click handler
    // calls dismiss() itself.
    val dialogBuilder = AlertDialog.Builder(this).apply { setView(view) }
    val dialog = dialogBuilder.create()

    // The listener is attached after create() so the lambda can pass the finished dialog to the
    // callback. The callback runs before dismiss(), while views in the content can still be read.
    view.findViewById<DRelativeLayout>(ViewIds.actionButton).setOnClickListener {
        onActionClick?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        dialog.dismiss()
    }

    view.findViewById<DRelativeLayout>(ViewIds.cancelButton).setOnClickListener {
        onCancelClick?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        dialog.dismiss()
    }

    // Touching outside the dialog does not cancel it.
    dialog.setCanceledOnTouchOutside(false)
    // Consume the back key release so the dialog can only be closed with its buttons
    dialog.setOnKeyListener { _, i, keyEvent -> i == KeyEvent.KEYCODE_BACK && keyEvent.action != KeyEvent.ACTION_DOWN }

    return dialog
}

@SuppressLint("InflateParams")
fun Context.buildMessageDialog(
    title: String?,
    message: CharSequence,
    actionButtonText: String?,
    cancelButtonText: String?,
    onActionClick: DialogInterface.OnClickListener?,
    onCancelClick: DialogInterface.OnClickListener?
): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_disciple_message, null)

    (view.findViewById(ViewIds.messageText) as DTextView).text = message
    // A blank message hides the whole message view, so only the title and buttons remain.
    view.setGone(message.isBlank())

    return buildDialog(title, view, actionButtonText, cancelButtonText, onActionClick, onCancelClick)
}

@SuppressLint("InflateParams")
fun Context.buildBadgeDialog(badge: BadgeData): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_badge, null, false)

    (view.findViewById(ViewIds.badge) as DTextView).text = badge.name
    (view.findViewById(ViewIds.badgeIcon) as DImageView).setGone(badge.iconUrl.isNullOrBlank())
    (view.findViewById(ViewIds.badge) as DTextView).setGone(badge.name.isBlank())
    (view.findViewById(ViewIds.bodyText) as DTextView).text = badge.description

    val iconUrl = badge.iconUrl
    // The icon is loaded only when a URL exists, and the theme's post_background color is passed
    // to loadSvg along with the target image view.
    if (iconUrl != null) {
        val color = contextComponent().getColor("post_background")
        loadSvg(iconUrl, this, color, view.findViewById(ViewIds.badgeIcon) as DImageView)
    }

    // Shown with no title and only the default "close" button, because no action text is passed.
    return showDialog(content = view)
}

/**
 * Takes the same parameters and defaults as buildDialog, but the dialog it returns is already
 * showing.
 */
fun Context.showDialog(
    title: String? = null,
    content: View,
    actionButtonText: String? = null,
    cancelButtonText: String? = "close",
    onActionClick: DialogInterface.OnClickListener? = null,
    onCancelClick: DialogInterface.OnClickListener? = null
): Dialog {
    val dialog = buildDialog(title, content, actionButtonText, cancelButtonText, onActionClick, onCancelClick)

    dialog.show()

    return dialog
}

fun Context.showMessageDialog(
    title: String? = null,
    message: CharSequence,
    actionButtonText: String? = null,
    cancelButtonText: String? = "close",
    onActionClick: DialogInterface.OnClickListener? = null,
    onCancelClick: DialogInterface.OnClickListener? = null
): Dialog {
    val dialog = buildMessageDialog(title, message, actionButtonText, cancelButtonText, onActionClick, onCancelClick)

    dialog.show()

    return dialog
}

/** A message with one confirming button beside the close one. */
fun Context.showMessageDialog(
    message: CharSequence,
    positiveText: String,
    onPositive: DialogInterface.OnClickListener
): Dialog = showMessageDialog(message = message, actionButtonText = positiveText, onActionClick = onPositive)

fun Activity.showFullScreenDialog(
    title: String? = null,
    message: CharSequence,
    actionButtonText: String? = null,
    cancelButtonText: String? = "close",
    onActionClick: DialogInterface.OnClickListener? = null,
    onCancelClick: DialogInterface.OnClickListener? = null
): Dialog {
    // showMessageDialog has already shown the dialog, so its window exists when the flags below
    // are set.
    val dialog = showMessageDialog(title, message, actionButtonText, cancelButtonText, onActionClick, onCancelClick)

    // Show the dialog without focus so it takes over the activity's system UI visibility, then make it focusable again
    dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    dialog.show()

    // Runs after show(). The activity's current system UI flags are copied so the dialog window
    // uses the same ones.
    dialog.window?.decorView?.systemUiVisibility = window.decorView.systemUiVisibility

    // Clearing the flag lets the dialog take key and input focus again. The back-key listener set
    // in buildDialog depends on that focus.
    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    return dialog
}

/** The same, for callers that pass the activity in. */
@JvmName("showFullScreenDialogOf")
fun showFullScreenDialog(
    activity: Activity,
    title: String?,
    message: CharSequence,
    actionButtonText: String?,
    cancelButtonText: String?,
    onActionClick: DialogInterface.OnClickListener?,
    onCancelClick: DialogInterface.OnClickListener?
): Dialog = activity.showFullScreenDialog(title, message, actionButtonText, cancelButtonText, onActionClick, onCancelClick)

@SuppressLint("InflateParams")
fun Context.buildReportDialog(
    title: String?,
    message: CharSequence,
    hint: String,
    onReportClicked: (reason: String) -> Unit
): Dialog {
    val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_disciple_report, null)

    (dialogView.findViewById(ViewIds.bodyText) as DTextView).text = message
    (dialogView.findViewById(ViewIds.reportInput) as DEditText).hint = hint

    // The reason is read from the input field when the report button is pressed, before
    // buildDialog dismisses the dialog. The cancel button keeps its "close" default.
    return showDialog(title,
        dialogView,
        actionButtonText = this.getString(R.string.report),
        onActionClick = DialogInterface.OnClickListener { _: DialogInterface, _: Int -> onReportClicked((dialogView.findViewById(ViewIds.reportInput) as DEditText).text.toString()) })
}

/** The dialog below, for callers that pass the context first. */
@JvmName("buildFriendRequestErrorDialogOf")
fun buildFriendRequestErrorDialog(context: Context, errorCode: ErrorCode, onActionClick: DialogInterface.OnClickListener): Dialog =
    context.buildFriendRequestErrorDialog(errorCode, onActionClick)

fun Context.buildFriendRequestErrorDialog(errorCode: ErrorCode, onActionClick: DialogInterface.OnClickListener): Dialog {
    var message = ""
    // Any code not listed here leaves the message empty. buildMessageDialog then hides the message
    // view, so only the OK and close buttons remain.
    when (errorCode) {
        ErrorCode.IGNORED -> message = this.resources.getString(R.string.user_friend_request_error_ignored)
        ErrorCode.DISABLED -> message = this.resources.getString(R.string.user_friend_request_error_disabled)
        ErrorCode.ALREADY_EXISTS -> message = this.resources.getString(R.string.user_friend_request_error_already_exists)
        ErrorCode.CANNOT_BE_ANONYMOUS -> message = this.resources.getString(R.string.user_friend_request_error_anonymous)
        ErrorCode.CANNOT_SEND_TO_ITSELF -> message = this.resources.getString(R.string.user_friend_request_error_itself)
        ErrorCode.ERROR_404 -> message = this.resources.getString(R.string.user_friend_request_error_404)
        ErrorCode.ERROR_400 -> message = this.resources.getString(R.string.user_friend_request_error_400)
        else -> Unit
    }
    // No title is passed, so the header is hidden. The returned dialog is already showing.
    return showMessageDialog(message = message, actionButtonText = this.resources.getString(R.string.ok_button), onActionClick = onActionClick)
}

@SuppressLint("InflateParams")
fun Activity.showStandbyDialog(message: CharSequence, alwaysSendPnWhenLiveStreaming: Boolean, onStandby: (Boolean) -> Unit): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_disciple_standby, null)
    (view.findViewById(ViewIds.bodyText) as DTextView).text = message
    // When alwaysSendPnWhenLiveStreaming is set, the choice is forced: the checkbox is hidden but
    // checked, so onStandby receives true.
    if (alwaysSendPnWhenLiveStreaming) {
        (view.findViewById(ViewIds.checkbox) as CheckBox).setGone(true)
        (view.findViewById(ViewIds.checkbox) as CheckBox).isChecked = true
    }

    // onStandby gets the checkbox state at the moment the standby button is pressed. The cancel
    // button only dismisses.
    val dialog = showDialog(getString(R.string.standby_title),
        view,
        getString(R.string.standby),
        getString(R.string.cancel_button),
        DialogInterface.OnClickListener { _: DialogInterface, _: Int -> onStandby(view.findViewById<CheckBox>(ViewIds.checkbox).isChecked) })

    // Show the dialog without focus so it takes over the activity's system UI visibility, then make it focusable again
    dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    dialog.show()
    dialog.window?.decorView?.systemUiVisibility = window.decorView.systemUiVisibility
    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    return dialog
}

/** showMessageDialog whose action button runs positiveListener. */
fun Context.showMessageDialog(
    title: String?,
    message: CharSequence,
    actionButtonText: String?,
    positiveListener: (DialogInterface, Int) -> Unit
): Dialog = showMessageDialog(title, message, actionButtonText, onActionClick = DialogInterface.OnClickListener(positiveListener))
