/*
 * Shows a comment composer and keeps it in step with a CommentInputWidgetVM. Clicks and text edits
 * in the inflated layout are passed to the view model. Its LiveData and Rx streams decide which
 * buttons, progress bar, reply label, media thumbnail and sticker panel are shown. bind connects
 * the view model and lifecycle owner, and attachFragment supplies the fragment and activity that
 * dialogs, the Giphy screen, the media picker, the sticker container and keyboard tracking need.
 * unsubscribe and detachFragment undo that wiring, and the private extensions at the end give
 * view-model, state and keyboard members the names this view reads them by.
 */
package uk.co.valroro.widgets.comment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.comments.widget.CommentInputState
import app.comments.widget.CommentInputWidgetVM
import app.comments.widget.MediaKind
import app.comments.widget.ProductsState as StickerFragmentVisibility
import app.comments.widget.StickerPackDetailsDialog
import app.disposable.DisposableOwner
import app.dialog.EmailConfirmationFragment
import app.dialog.FragmentTag
import app.dialog.MediaSource
import app.dialog.OnPurchaseListener as ShareType
import app.dialog.createMediaPickerDialog
import app.dialog.showMessageDialog
import app.injection3.SubscriptionDialog
import app.analytics.AnalyticsEventTracker
import app.scope.ViewModelBinder
import app.scope.nonNullObserver
import app.sticker.StickerPageListView
import app.subscription3.DialogType
import app.tabs.ActivityRequest
import app.ui.resources.ViewIds
import addcomment.ContainerBinder
import io.reactivex.disposables.CompositeDisposable
import keyboard.KeyboardHeightProvider
import keyboard.KeyboardInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui.widget.bindClick
import ui.widget.bindFocus
import ui.widget.setVisibleOrGone as setVisible
import ui.style.colorWithAlpha
import ui.style.contextComponent
import ui.widget.hideKeyboard
import ui.widget.hideView
import ui.widget.setDimmed
import ui.widget.setGone
import ui.widget.setVisibleOrInvisible
import ui.widget.showView
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.giphy.GiphyActivity
import uk.co.valroro.helpers.RoundRectCornerImageView
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DEditTextSelectable
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.widgets.link.AddLinkWidget
import uk.co.valroro.widgets.sticker.pack.StickerPackData
import java.util.EnumSet

/**
 * Implements ViewModelBinder so a host can hand it a view model, and DisposableOwner for the Rx
 * subscriptions made in bind; the JvmOverloads constructor serves both XML inflation and creation
 * in code.
 */
class CommentInputWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
        ) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<CommentInputWidgetVM>, DisposableOwner {

    /**
     * Looked up in the hosting activity rather than in this widget by attachFragment; while null,
     * sticker visibility changes leave the panel alone.
     */
    var stickersContainer: FrameLayout? = null
    /**
     * The sticker page list currently placed in stickersContainer; rebuilt on every LoadedState
     * and unsubscribed and set to null on EmptyState.
     */
    var stickersView: StickerPageListView? = null
    /**
     * Created by attachFragment; gives the keyboard height used by stickersHeight and drives the
     * media bar's visibility.
     */
    private var mediaBarHelper: KeyboardHeightProvider? = null
    /**
     * Set in bind and cleared in unsubscribe; showStickerPanel returns early while it is null.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Set by attachFragment and cleared by detachFragment; while null, the Giphy screen, the media
     * picker, the sticker pack dialog and subscription or email dialogs are not shown.
     */
    private var fragment: Fragment? = null
    override var vm: CommentInputWidgetVM? = null
    /**
     * Receives vm.loading values once bind has registered it.
     */
    private val inputEnabled = Observer<Boolean> { onInputEnabledChanged(it) }

    override var trash: CompositeDisposable = CompositeDisposable()
    /**
     * Observers are kept in fields so unsubscribe can remove the same instances that bind
     * registered.
     */
    private val viewStateData = nonNullObserver(::viewStateChange)
    private val stickerVisibilityData = nonNullObserver(::updateStickerVisibility)
    private val attachmentsData = nonNullObserver(::updateAttachments)
    private val postButtonData = nonNullObserver(::updatePostButtonState)

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Attaches the inflated layout to this view, so the findViewById calls below resolve its
        // children.
        LayoutInflater.from(context).inflate(R.layout.widget_comment_input, this, true)

        // Each click handler goes through vm?., so taps before bind do nothing.
        findViewById<DImageView>(ViewIds.add_comment_sticker_mode_icon)?.let {
            it.bindClick { vm?.onStickerIconClicked() }
        }
        findViewById<AppCompatImageView>(ViewIds.add_comment_btn_images)?.let {
            it.bindClick { vm?.showImagesIfNeeded() }
        }
        findViewById<AppCompatImageView>(ViewIds.add_comment_btn_gifs)?.let {
            it.bindClick { vm?.showGifsIfNeeded() }
        }
        findViewById<RelativeLayout>(ViewIds.add_comment_btn_clear_media)?.let {
            it.bindClick { vm?.resetPreviews() }
        }
        findViewById<DTextView>(ViewIds.add_comment_post_button)?.let {
            it.bindClick { vm?.sendComment() }
        }
        findViewById<DImageView>(ViewIds.add_comment_btn_stop_reply)?.let {
            it.bindClick { vm?.clearReplyTarget() }
        }
        findViewById<DTextView>(ViewIds.add_comment_cancel)?.let {
            it.bindClick { vm?.cancelEdit() }
        }
        findViewById<DTextView>(ViewIds.add_comment_save)?.let {
            it.bindClick { vm?.updateComment() }
        }

        // Only afterTextChanged does work: every edit asks the view model to recompute whether
        // sending is enabled, whose result reaches updatePostButtonState through sendEnabled.
        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) = vm?.updateSendEnabled() ?: Unit
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })

        // Gaining focus triggers a subscription check, and the answer arrives through
        // subscriptionState and handleDialogRequest.
        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).bindFocus { _, hasFocus ->
            if (hasFocus) vm?.checkSubscription()
        }

        // The hint uses the theme's "post_text" colour at 40% alpha.
        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).setHintTextColor(
                contextComponent(context).colorFor("post_text").colorWithAlpha(0.4F))
        // Called before bind, when vm is null, so editing is false and both the post and save
        // buttons are hidden.
        updatePostButtonState(false)
    }

    override fun bind(owner: LifecycleOwner, vm: CommentInputWidgetVM) {
        this.vm = vm
        lifecycleOwner = owner
        // The card preview is requested before any observer is attached.
        vm.loadCardPreview()
        // These four LiveData observers are tied to owner and are also removed explicitly in
        // unsubscribe.
        vm.viewStateLiveData.observe(owner, viewStateData)
        vm.stickerVisibilityLiveData.observe(owner, stickerVisibilityData)
        vm.previews.observe(owner, attachmentsData)
        vm.sendEnabled.observe(owner, postButtonData)
        findViewById<AddLinkWidget>(ViewIds.add_comment_link_widget).bind(owner, vm.commentDraft)

        // Dialog requests go to handleDialogRequest, which does nothing until attachFragment has
        // supplied a fragment.
        vm.subscriptionState.observe(owner) { subscriptionState -> handleDialogRequest(subscriptionState) }

        // Each stream is subscribed on the io scheduler but delivered on the main thread, so its
        // handler can touch views.
        dispose2(
                vm.openMediaPicker.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(::onMediaPickerOpened, ::onMediaPickerError),
                vm.showReplaceAttachment.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(::onReplaceAttachmentRequested, ::onReplaceAttachmentError),
                vm.resetInput.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(::onInputReset, ::onResetInputError),

                vm.showStickerPayWall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(::onStickerPackChosen, ::onStickerPayWallError),

                vm.resetEditComment.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(::onEditCommentReset, ::onEditCommentError)
        )

        // Adds the view model's own watcher beside the one from init; unsubscribe removes it
        // again.
        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).addTextChangedListener(vm.textWatcher)

        // Each loading value is passed straight to onInputEnabledChanged as its enabled flag.
        vm.loading.observe(owner, inputEnabled)
    }

    /**
     * Height for the sticker panel: the media bar dimension plus the keyboard height while the
     * keyboard reports a height. For example, with a 48px bar and a 600px keyboard it is 648; with
     * no helper or a height of 0 it is 0, so the panel collapses. toInt drops any fractional
     * pixels of the dimension.
     */
    private val stickersHeight: Int
        get() {
            val mediaBarSize = if (mediaBarHelper != null && mediaBarHelper!!.getKeyboardHeight() > 0) {
                resources.getDimension(R.dimen.stickers_media_bar_height).toInt() + (mediaBarHelper?.getKeyboardHeight() ?: 0)
            } else {
                0
            }
            return mediaBarSize
        }

    private fun onEditCommentReset(postId: Long) {

    }

    private fun onEditCommentError(throwable: Throwable) {

    }

    /**
     * Only GIF and IMAGES open anything; null or other kinds are ignored.
     */
    private fun onMediaPickerOpened(mediaKind: MediaKind?) = when (mediaKind) {
        MediaKind.GIF -> openGiphy()
        MediaKind.IMAGES -> openMediaPicker()
        else -> Unit
    }

    private fun onMediaPickerError(throwable: Throwable) {

    }

    /**
     * On confirmation, onReplaceConfirmed passes this same kind back to the view model.
     */
    private fun onReplaceAttachmentRequested(it: MediaKind) {
        showReplaceMediaWarning(it)
    }

    private fun onReplaceAttachmentError(throwable: Throwable) {

    }

    /**
     * The flag is ignored; clearing the text also fires the text watchers, so send enablement is
     * recomputed.
     */
    private fun onInputReset(flag: Boolean?) {
        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).setText("")
        hideKeyboard()
    }

    private fun onResetInputError(throwable: Throwable) {

    }

    /**
     * The keyboard is hidden before the pack dialog appears.
     */
    private fun onStickerPackChosen(it: StickerPackData) {
        hideKeyboard()
        showStickerPackDialog(it)
    }

    private fun onStickerPayWallError(throwable: Throwable) {

    }

    /**
     * Builds a fresh sticker page list in stickersContainer, sized to the keyboard area, and marks
     * sticker mode as selected.
     */
    private fun showStickerPanel(context: Context, visibility: StickerFragmentVisibility) {
        // Runs later; does nothing once the widget is unbound.
        val owner = lifecycleOwner ?: return
        val vm = this.vm ?: return

        // Content height is restored before the container is sized from the keyboard height.
        mediaBarHelper?.restoreContentHeight()

        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text)?.setDimmed(true)

        stickersContainer?.let {
            // The panel takes the keyboard's space plus the media bar, or 0 when no keyboard
            // height is known.
            it.layoutParams.height = stickersHeight
            // The previous list is unsubscribed and removed so the container holds only one list.
            stickersView?.let { old ->
                old.unsubscribe()
                it.removeView(old)
            }
            stickersView = StickerPageListView(context).apply {
                bind(owner, vm.stickersHelper)
            }
            // The cast holds only because the sole caller passes a LoadedState.
            vm.stickersHelper.setOwnedProducts((visibility as StickerFragmentVisibility.LoadedState).products)
            // The new list is added only after owned products have been set on the shared stickers
            // helper.
            stickersView?.let(it::addView)
        }

        findViewById<ImageView>(ViewIds.add_comment_sticker_mode_icon)?.isSelected = true
    }

    /**
     * When disabled, focus leaves the text field first; the field and save button are dimmed when
     * disabled and undimmed when enabled, and the keyboard is hidden either way.
     */
    private fun onInputEnabledChanged(enabled: Boolean) {
        if (!enabled) findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text)?.clearFocus()
        findViewById<DTextView>(ViewIds.add_comment_save).setDimmed(!enabled)
        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).setDimmed(!enabled)
        findViewById<DTextView>(ViewIds.add_comment_save).setDimmed(!enabled)
        hideKeyboard()

    }

    private fun hideMediaThumb() {
        findViewById<RelativeLayout>(ViewIds.add_comment_media_thumb)?.visibility = View.GONE
    }

    private fun replaceMention(originalComment: String, originalMention: String, newMention: String): String {
        return if (originalComment.startsWith("@$originalMention")) {
            val rest = originalComment.substring(originalMention.length + 1, originalComment.length)
            "$newMention $rest"
        } else {
            "$newMention "
        }
    }

    /**
     * The play overlay is shown only for video attachments; the thumb container is shown and its
     * background and image children hidden before the container is handed to attachment.bind.
     */
    private fun showMediaThumb(attachment: ContainerBinder) {
        // show/hide play icon on preview
        findViewById<RelativeLayout>(ViewIds.add_comment_btn_play).setGone(attachment.getType() != AnalyticsEventTracker.MediaType2.Video)

        findViewById<RelativeLayout>(ViewIds.add_comment_media_thumb)?.showView()
        findViewById<RelativeLayout>(ViewIds.add_comment_media_thumb)
                ?.findViewById<RoundRectCornerImageView>(ViewIds.add_comment_media_thumb_background)
                ?.hideView()
        findViewById<RelativeLayout>(ViewIds.add_comment_media_thumb)
                ?.findViewById<RoundRectCornerImageView>(ViewIds.add_comment_media_thumb_image)
                ?.hideView()
        attachment.bind(findViewById<RelativeLayout>(ViewIds.add_comment_media_thumb))
    }

    /**
     * Shown in the fragment's child fragment manager; after a purchase the owned products are
     * fetched again so a newly bought pack shows up. Without a fragment nothing is shown.
     */
    private fun showStickerPackDialog(sticker: StickerPackData) {
        val stickerPackDetailsDialog = StickerPackDetailsDialog.newInstance(sticker)
        fragment?.childFragmentManager?.let {
            stickerPackDetailsDialog.show(it, FragmentTag.COMMENT_STICKER_PACK.tag)
            stickerPackDetailsDialog.purchaseListener = object : ShareType {
                override fun onPurchased() {
                    vm?.retryOwnedProducts()
                }
            }
        }
    }

    /**
     * The result comes back to the fragment under the PICK_GIPHY ordinal as request code; without
     * a fragment this returns null and starts nothing.
     */
    private fun openGiphy() = fragment?.let {
        val intent = Intent(it.requireContext(), GiphyActivity::class.java)
        it.startActivityForResult(intent, ActivityRequest.PICK_GIPHY.ordinal)
    }

    /**
     * Offers camera photo, camera video, gallery photos and gallery videos, and is skipped unless
     * the fragment has an activity.
     */
    private fun openMediaPicker() {
        hideKeyboard()
        fragment?.let {
            it.activity?.let { activity ->
                val options = EnumSet.of(
                        MediaSource.TAKE_PHOTO,
                        MediaSource.TAKE_VIDEO,
                        MediaSource.GALLERY_PHOTOS,
                        MediaSource.GALLERY_VIDEOS
                )
                activity.createMediaPickerDialog(options).show()
            }
        }
    }

    /**
     * Delegates to the view model's back handling; false while unbound.
     */
    fun canSubmit(): Boolean {
        return vm?.handleBack() ?: false
    }

    /**
     * The dialog and button index are unused; only the kind is passed on.
     */
    private fun onReplaceConfirmed(kind: MediaKind, dialog: DialogInterface, which: Int) {
        vm?.onMediaPickerSelected(kind)
    }

    /**
     * Only the first attachment is previewed; an empty list hides the thumbnail.
     */
    private fun updateAttachments(attachments: List<ContainerBinder>) {
        if (attachments.isEmpty()) {
            hideMediaThumb()
        } else {
            showMediaThumb(attachments[0])
        }
    }

    /**
     * The current view-state value is read at call time, so the choice follows the latest state;
     * with visible false both buttons are hidden.
     */
    private fun updatePostButtonState(visible: Boolean) {
        // Edit mode shows save in place of post.
        val editing = vm?.viewStateLiveData?.value is CommentInputState.MentionInputState
        findViewById<DTextView>(ViewIds.add_comment_post_button).setVisible(visible && !editing)
        findViewById<DTextView>(ViewIds.add_comment_save).setVisible(visible && editing)
    }

    private fun updateStickerVisibility(visibility: StickerFragmentVisibility) {
        Log.i("STICKER_VIS", "input : $visibility Thread ${Thread.currentThread().name}")

        when (visibility) {
            // Collapses the container to zero height and drops the sticker list along with its
            // subscriptions.
            StickerFragmentVisibility.EmptyState -> {
                stickersContainer?.let {
                    it.layoutParams.height = 0
                    it.removeAllViews()
                    it.isSelected = false
                    stickersView?.unsubscribe()
                    stickersView = null
                }
            }
            StickerFragmentVisibility.UnavailableState -> {
                // nothing to do
            }
            is StickerFragmentVisibility.LoadedState -> {
                // The keyboard is hidden now and the panel is built 200 ms later through the text
                // field's postDelayed.
                context?.let { context ->
                    findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text)?.hideKeyboard()
                    findViewById<EditText>(ViewIds.add_comment_comment_text)?.postDelayed({
                        showStickerPanel(context, visibility)
                    }, 200L)
                }
            }
        }
    }

    /**
     * While progress is set, cancel and post are hidden, save becomes invisible but keeps its
     * space, and the progress bar shows; setState is not called, so vm.state keeps the last
     * non-progress state.
     */
    private fun viewStateChange(viewState: CommentInputState) {
        if (viewState.isProgress) {
            findViewById<DTextView>(ViewIds.add_comment_cancel).hideView()
            findViewById<DTextView>(ViewIds.add_comment_save).setVisibleOrInvisible(false)
            findViewById<DTextView>(ViewIds.add_comment_post_button).hideView()
            findViewById<ProgressBar>(ViewIds.add_comment_progress).showView()
        } else {
            findViewById<ProgressBar>(ViewIds.add_comment_progress).hideView()
            when (viewState) {
                is CommentInputState.BasicInputState -> {
                    findViewById<DImageView>(ViewIds.add_comment_sticker_mode_icon).showView()
                    findViewById<DTextView>(ViewIds.add_comment_post_button).showView()
                    findViewById<DTextView>(ViewIds.add_comment_cancel).hideView()
                    findViewById<DTextView>(ViewIds.add_comment_save).hideView()
                    findViewById<LinearLayout>(ViewIds.add_comment_layout_info).hideView()
                }
                is CommentInputState.ReplyInputState -> {
                    findViewById<DImageView>(ViewIds.add_comment_sticker_mode_icon).showView()
                    findViewById<DTextView>(ViewIds.add_comment_post_button).showView()
                    findViewById<DTextView>(ViewIds.add_comment_cancel).hideView()
                    findViewById<DTextView>(ViewIds.add_comment_save).hideView()
                    findViewById<LinearLayout>(ViewIds.add_comment_layout_info).showView()
                    findViewById<DImageView>(ViewIds.add_comment_btn_stop_reply).showView()

                    // Example: author "bob" gives the mention "@bob".
                    val newAuthor = "@${viewState.author}"

                    findViewById<TextView>(ViewIds.add_comment_reply_label)?.text = HtmlCompat.fromHtml(
                        resources.getString(R.string.replying_to_label, newAuthor),
                        HtmlCompat.FROM_HTML_MODE_COMPACT)

                    // vm.state holds the last non-progress state, so the text is rewritten only
                    // when the reply target changes. A repeat of the same author keeps the user's
                    // text, while a switch from bob to alice rewrites it.
                    val previousState = vm?.state
                    if (previousState !is CommentInputState.ReplyInputState || previousState.author != viewState.author) {
                        // The programmatic setText runs between setStickersVisible(true) and
                        // setStickersVisible(false), so the text watchers fired by it see the flag
                        // set.
                        vm?.setStickersVisible(true)

                        val oldAuthor = if (previousState is CommentInputState.ReplyInputState) {
                            previousState.author
                        } else ""

                        val currentText = findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).text.toString()
                        val commentText = replaceMention(currentText, oldAuthor, newAuthor)
                        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).setText(commentText)

                        vm?.setStickersVisible(false)

                        // Puts the cursor after the inserted mention.
                        if (commentText.isNotEmpty()) findViewById<DEditTextSelectable>(
                                ViewIds.add_comment_comment_text).setSelection(commentText.length)
                    }
                }
                is CommentInputState.MentionInputState -> {
                    findViewById<DImageView>(ViewIds.add_comment_sticker_mode_icon).hideView()
                    findViewById<DTextView>(ViewIds.add_comment_post_button).hideView()
                    findViewById<DTextView>(ViewIds.add_comment_cancel).showView()
                    findViewById<DTextView>(ViewIds.add_comment_save).showView()
                    findViewById<LinearLayout>(ViewIds.add_comment_layout_info).showView()
                    findViewById<DImageView>(ViewIds.add_comment_btn_stop_reply).hideView()

                    val previousState = vm?.state
                    // The stored text is loaded only on entering this state, so later updates in
                    // the same state don't overwrite the user's edits.
                    if (previousState !is CommentInputState.MentionInputState) {
                        findViewById<TextView>(ViewIds.add_comment_reply_label)?.text = resources.getString(
                                R.string.layout_info_label_comment)

                        vm?.setStickersVisible(true)
                        // A null text loads as an empty field.
                        val text = viewState.text?.toString() ?: ""
                        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).setText(text)
                        vm?.setStickersVisible(false)

                        if (text.isNotEmpty()) findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).setSelection(
                                text.length)
                    }
                }
            }
            // Records the state, which the next call compares against.
            vm?.setState(viewState)
        }
    }

    /**
     * Asks the view model to reset its input.
     */
    fun releaseVm() {
        vm?.discardInput()
    }

    /**
     * Needs both a fragment and a view model; requireActivity throws if the fragment is not
     * attached to an activity. Null or other dialog types do nothing.
     */
    private fun handleDialogRequest(dialogType: DialogType?) {
        val activity = fragment?.requireActivity() ?: return
        val currentVm = vm ?: return
        when (dialogType) {
            DialogType.SUBSCRIPTION_DIALOG -> {
                SubscriptionDialog.LAUNCHER.show(activity, currentVm.billingRepository)
            }
            DialogType.CONFIRM_EMAIL_DIALOG -> {
                // The email may be null when there is no current account; it is passed on as is.
                val userEmail = currentVm.accountRepository.getCurrentAccount()?.email
                EmailConfirmationFragment.showEmailConfirmation(userEmail, fragment!!.childFragmentManager)
            }
            else -> {
            }
        }
    }

    /**
     * Reports whether the view model holds pending input; false while unbound.
     */
    fun isSending(): Boolean {
        return vm?.hasPendingContent() ?: false
    }

    /**
     * Must run before sticker panels, dialogs or keyboard tracking can work, since these need the
     * fragment, container and keyboard helper it sets.
     */
    fun attachFragment(activity: FragmentActivity, fragment: Fragment) {
        this.fragment = fragment
        stickersContainer = activity.findViewById(R.id.add_comment_stickers_view_container)

        // Keyboard height is measured on the activity's root_view, or the window's decor view if
        // it has none; the media bar starts out matching the current keyboard state and then
        // follows each open or close.
        mediaBarHelper = KeyboardHeightProvider(activity.findViewById<View>(R.id.root_view) ?: activity.window.decorView).also {
            val visible: Boolean = it.isKeyboardOpen()
            findViewById<LinearLayout>(ViewIds.add_comment_media_bar_layout).setGone(!visible)
            it.listenForKeyboard { info: KeyboardInfo ->
                findViewById<LinearLayout>(ViewIds.add_comment_media_bar_layout).setGone(!info.isOpen())
            }
        }
    }

    /**
     * mediaBarHelper is kept after it stops listening, so stickersHeight can still read it.
     */
    fun detachFragment() {
        fragment = null
        mediaBarHelper?.stopListening()
    }

    /**
     * Confirming runs onReplaceConfirmed with this kind; dismissing does nothing here.
     */
    private fun showReplaceMediaWarning(mediaKind: MediaKind) {
        context.showMessageDialog(
                title = context.getString(R.string.warning),
                message = context.getString(R.string.warning_replace_post_media),
                actionButtonText = context.getString(R.string.replace),
                onActionClick = { dialog, which -> onReplaceConfirmed(mediaKind, dialog, which) }
        )
    }

    /**
     * The view model's watcher is removed while vm is still set, and lifecycleOwner is cleared so
     * a delayed showStickerPanel returns early.
     */
    override fun unsubscribe() {
        findViewById<DEditTextSelectable>(ViewIds.add_comment_comment_text).removeTextChangedListener(vm?.textWatcher)
        findViewById<AddLinkWidget>(ViewIds.add_comment_link_widget).unsubscribe()
        vm?.release()

        vm?.viewStateLiveData?.removeObserver(viewStateData)
        vm?.stickerVisibilityLiveData?.removeObserver(stickerVisibilityData)
        vm?.previews?.removeObserver(attachmentsData)
        vm?.sendEnabled?.removeObserver(postButtonData)
        lifecycleOwner = null
        clear()
    }
}

// The input's state and streams, under the names this view reads them by.
private val CommentInputWidgetVM.viewStateLiveData get() = getState()
/**
 * Sticker panel visibility is read from getSendState.
 */
private val CommentInputWidgetVM.stickerVisibilityLiveData get() = getSendState()
private val CommentInputWidgetVM.previews get() = getPreviewsLiveData()
private val CommentInputWidgetVM.sendEnabled get() = getSendEnabledLiveData()
private val CommentInputWidgetVM.subscriptionState get() = subscrState
private val CommentInputWidgetVM.loading get() = getLoading()
/**
 * This is the state last passed to setState, not the LiveData value that viewStateLiveData
 * exposes.
 */
private val CommentInputWidgetVM.state get() = currentState

/** Asks for the gif or media picker. */
private val CommentInputWidgetVM.openMediaPicker get() = getShowGifsObservable()

/** Asks whether to replace the attachment with one of another kind. */
private val CommentInputWidgetVM.showReplaceAttachment get() = getShowImagesObservable()

/** Tells that the input was sent or cleared. */
private val CommentInputWidgetVM.resetInput get() = hideStickersObservable()

/** Asks for the details and purchase of a locked sticker pack. */
private val CommentInputWidgetVM.showStickerPayWall get() = getStickerPackObservable()

/** Tells the id of the comment whose edit was cancelled. */
private val CommentInputWidgetVM.resetEditComment get() = getPostIdObservable()

/**
 * These give the view model's clear, reset and pending-input calls the names used by the widget
 * above.
 */
private fun CommentInputWidgetVM.resetPreviews() = clearPreviews()
private fun CommentInputWidgetVM.discardInput() = resetInput()
private fun CommentInputWidgetVM.hasPendingContent() = hasPendingInput()

/**
 * Whether the state asks for the progress bar in place of the action buttons.
 */
private val CommentInputState.isProgress get() = progress

/**
 * Height read by stickersHeight, where 0 means no keyboard height is known.
 */
private fun KeyboardHeightProvider.getKeyboardHeight() = keyboardHeight

/**
 * Drives the media bar's visibility in attachFragment.
 */
private fun KeyboardInfo.isOpen(): Boolean = open
