/*
 * Hosts the comment input bar, turning taps and typing into calls on a CommentViewModel and
 * redrawing itself from the model's streams. bind stores the model and owner, starts the model,
 * registers observers and subscriptions, and adds the model's text watcher; unsubscribe reverses
 * most of this and clears owner. attach must run first to supply the host fragment, the sticker
 * container and the media bar measurer, which the pickers, dialogs and sticker panel need; detach
 * drops the fragment. View state switches among loading, sticker-mode, reply and edit layouts, and
 * vm.lastState decides whether the text field must be rewritten.
 */
package uk.co.valroro.domain.v2.components.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import e.p.m_2
import e.p.s_2

import j.c.m.d_2

import p.c.a.o_2
import p.c.a.p_2

import uk.co.valroro.alerts.ConfirmAction
import uk.co.valroro.alerts.DialogManager
import uk.co.valroro.dadaf.R
import uk.co.valroro.data.media.MediaType
import uk.co.valroro.dialogs.DialogLauncher
import uk.co.valroro.dialogs.FragmentTags
import uk.co.valroro.dialogs.MediaPickerFragment
import uk.co.valroro.dialogs.StickerPackCallback
import uk.co.valroro.domain.giphy.GiphyActivity
import uk.co.valroro.domain.v2.attachment.Attachment
import uk.co.valroro.domain.v2.base.BindableView
import uk.co.valroro.domain.v2.base.ObservableFactory
import uk.co.valroro.domain.v2.base.events.SubscriptionEvent
import uk.co.valroro.domain.v2.components.link.AddLinkWidget
import uk.co.valroro.domain.v2.components.sticker.pack.StickerPackData
import uk.co.valroro.domain.v2.components.stickers.picker.StickerContainerView
import uk.co.valroro.domain.v2.subscription.SubscriptionDialog
import uk.co.valroro.extensions.ViewExtensions
import uk.co.valroro.helpers.RoundRectCornerImageView
import uk.co.valroro.measure.MediaBarEvent
import uk.co.valroro.measure.MediaBarMeasurer
import uk.co.valroro.navigation.request.ActivityRequest
import uk.co.valroro.styling.colors.ColorTheme
import uk.co.valroro.support.ResourceIds
import uk.co.valroro.support.ui.base.rx.CommentWidgetContract
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DEditTextSelectable
import uk.co.valroro.theme.widget.text.DTextView

class CommentInputWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BindableView<CommentViewModel>, CommentWidgetContract {

  /**
   * Sticker picker currently inside stickersContainer; StickerWidgetAttachRunnable sets it, and
   * the hidden state unsubscribes and clears it.
   */
  private var stickerView: StickerContainerView? = null
  /**
   * Found in the activity by attach, not in this widget's layout, so showing and hiding stickers
   * does nothing until attach has run.
   */
  private var stickersContainer: FrameLayout? = null
  /**
   * Built in attach from the activity's root view; its height sizes the sticker panel and its open
   * state toggles the media bar row. detach disposes it.
   */
  private var mediaBarMeasurer: MediaBarMeasurer? = null
  /**
   * Set by bind and cleared by unsubscribe; a delayed sticker runnable that fires after
   * unsubscribe returns early on the null.
   */
  private var owner: m_2? = null
  /**
   * Host fragment from attach, cleared by detach; its child fragment manager, activity and
   * activity results serve the pickers and dialogs.
   */
  private var fragment: Fragment? = null
  /**
   * Click handlers read this at tap time through vm?, so taps before bind do nothing.
   */
  override var vm: CommentViewModel? = null
  override var trash: j.c.k.a = j.c.k.a()

  /**
   * Registered on vm.inputEnabled at the end of bind. A false value clears focus from the text
   * field; in every case the save button and text field get the inverse of the value, and the
   * keyboard is hidden.
   */
  private val focusObserver: s_2<Boolean> = object : s_2<Boolean> {
    override fun a(t: Boolean) {
      if (t.not()) {
        findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT)?.clearFocus()
      }
      ViewExtensions.setEnabledState(findViewById<DTextView>(ResourceIds.ADD_COMMENT_SAVE), t.not())
      ViewExtensions.setEnabledState(findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT), t.not())
      ViewExtensions.setEnabledState(findViewById<DTextView>(ResourceIds.ADD_COMMENT_SAVE), t.not())
      ViewExtensions.hideKeyboard(this@CommentInputWidget)
    }

  }

  /**
   * Each observer wraps a private method once, so unsubscribe can remove the very instance that
   * bind registered.
   */
  private val viewStateObserver: s_2<CommentInputState> = ObservableFactory.observer(::viewStateChange)

  private val stickerVisibilityObserver: s_2<StickerFragmentVisibility> = ObservableFactory.observer(::updateStickerVisibility)

  private val attachmentsObserver: s_2<List<Attachment>> = ObservableFactory.observer(::updateAttachments)

  private val postButtonObserver: s_2<Boolean> = ObservableFactory.observer(::updatePostButtonState)

  /**
   * The layout is inflated into this frame before any findViewById. Handlers are set once for the
   * widget's life and reach the model only when tapped, so a model can be bound later or replaced.
   */
  init {
    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    LayoutInflater.from(context).inflate(R.layout.widget_comment_input, this, true)
    findViewById<DImageView>(ResourceIds.ADD_COMMENT_STICKER_MODE_ICON)?.let { view -> o_2.b(view) { vm?.onStickerModeClicked() } }
    findViewById<AppCompatImageView>(ResourceIds.ADD_COMMENT_IMAGE)?.let { view -> o_2.b(view) { vm?.openImagePicker() } }
    findViewById<AppCompatImageView>(ResourceIds.OPEN_STICKER_PICKER)?.let { view -> o_2.b(view) { vm?.openStickerPicker() } }
    findViewById<RelativeLayout>(ResourceIds.ADD_COMMENT_GIF)?.let { view -> o_2.b(view) { vm?.openGifPicker() } }
    findViewById<DTextView>(ResourceIds.ADD_COMMENT_POST_BUTTON)?.let { view -> o_2.b(view) { vm?.postComment() } }
    findViewById<DImageView>(ResourceIds.ADD_COMMENT_BTN_STOP_REPLY)?.let { view -> o_2.b(view) { vm?.stopReply() } }
    findViewById<DTextView>(ResourceIds.ADD_COMMENT_CANCEL)?.let { view -> o_2.b(view) { vm?.cancelEdit() } }
    findViewById<DTextView>(ResourceIds.ADD_COMMENT_SAVE)?.let { view -> o_2.b(view) { vm?.saveEdit() } }
    // This watcher only tells the model that text changed; the model's own textWatcher is added in
    // bind and removed in unsubscribe, while this one stays.
    findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).addTextChangedListener(
        object : TextWatcher {
          override fun afterTextChanged(s: Editable) {
            vm?.onCommentTextChanged()
          }

          override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

          }

          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

          }

        })
    // Only gaining focus is reported; losing focus is ignored.
    o_2.d(findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT)) { _, hasFocus ->
      if (hasFocus) {
        vm?.onInputFocused()
      }
    }
    // The hint uses the theme's post_text colour at 40% alpha.
    findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).setHintTextColor(
        ColorTheme.withAlpha(ColorTheme.from(context).color("post_text"), 0.4F))
    // Post and save start disabled until postButtonEnabled emits.
    updatePostButtonState(false)
  }

  /**
   * Loading hides cancel, save and post and shows the spinner without recording lastState, so the
   * next non-loading state is compared with the state before loading.
   */
  private fun viewStateChange(viewState: CommentInputState) {
    if (viewState.isLoading) {
      ViewExtensions.hide(findViewById<DTextView>(ResourceIds.ADD_COMMENT_CANCEL))
      ViewExtensions.setVisible(findViewById<DTextView>(ResourceIds.ADD_COMMENT_SAVE), false)
      ViewExtensions.hide(findViewById<DTextView>(ResourceIds.ADD_COMMENT_POST_BUTTON))
      ViewExtensions.show(findViewById<ProgressBar>(ResourceIds.ADD_COMMENT_PROGRESS))
    } else {
      ViewExtensions.hide(findViewById<ProgressBar>(ResourceIds.ADD_COMMENT_PROGRESS))
      when (viewState) {
        is CommentInputState.StickerModeState -> {
          ViewExtensions.show(findViewById<DImageView>(ResourceIds.ADD_COMMENT_STICKER_MODE_ICON))
          ViewExtensions.show(findViewById<DTextView>(ResourceIds.ADD_COMMENT_POST_BUTTON))
          ViewExtensions.hide(findViewById<DTextView>(ResourceIds.ADD_COMMENT_CANCEL))
          ViewExtensions.hide(findViewById<DTextView>(ResourceIds.ADD_COMMENT_SAVE))
          ViewExtensions.hide(findViewById<LinearLayout>(ResourceIds.ADD_COMMENT_LAYOUT_INFO))
        }
        is CommentInputState.ReplyState -> {
          ViewExtensions.show(findViewById<DImageView>(ResourceIds.ADD_COMMENT_STICKER_MODE_ICON))
          ViewExtensions.show(findViewById<DTextView>(ResourceIds.ADD_COMMENT_POST_BUTTON))
          ViewExtensions.hide(findViewById<DTextView>(ResourceIds.ADD_COMMENT_CANCEL))
          ViewExtensions.hide(findViewById<DTextView>(ResourceIds.ADD_COMMENT_SAVE))
          ViewExtensions.show(findViewById<LinearLayout>(ResourceIds.ADD_COMMENT_LAYOUT_INFO))
          ViewExtensions.show(findViewById<DImageView>(ResourceIds.ADD_COMMENT_BTN_STOP_REPLY))
          // For replyTo "user" the target is "@user"; the label string may hold markup, hence
          // Html.fromHtml.
          val replyTarget = "@" + viewState.replyTo
          val annotatedText = Html.fromHtml(resources.getString(R.string.replying_to_label, replyTarget))
          findViewById<DTextView>(ResourceIds.REPLYING_TO_TEXTVIEW)?.text = annotatedText
          val lastState = vm?.lastState
          // The field is rewritten only when entering reply mode or switching target, so a
          // repeated reply state keeps what the user typed.
          if (lastState !is CommentInputState.ReplyState || lastState.replyTo != viewState.replyTo) {
            // ignoreTextChanges is raised just around setText and lowered right after, marking the
            // change as coming from this rewrite rather than from typing.
            vm?.ignoreTextChanges = true
            // Coming from a non-reply state the old target is empty, so transform only looks for a
            // bare "@" prefix.
            val currentReplyTarget = if (lastState is CommentInputState.ReplyState) lastState.replyTo else ""
            val oldInput = findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).text.toString()
            // Example from a non-reply state: input "hello" does not start with "@", so it becomes
            // "@user hello".
            val currentInput = oldInput.transform(currentReplyTarget, replyTarget)
            findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).setText(currentInput)
            vm?.ignoreTextChanges = false
            // The cursor is moved to the end of the rewritten text.
            if (currentInput.length > 0)
              findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).setSelection(
                  currentInput.length)
          }
        }
        is CommentInputState.EditTextState -> {
          ViewExtensions.hide(findViewById<DImageView>(ResourceIds.ADD_COMMENT_STICKER_MODE_ICON))
          ViewExtensions.hide(findViewById<DTextView>(ResourceIds.ADD_COMMENT_POST_BUTTON))
          ViewExtensions.show(findViewById<DTextView>(ResourceIds.ADD_COMMENT_CANCEL))
          ViewExtensions.show(findViewById<DTextView>(ResourceIds.ADD_COMMENT_SAVE))
          ViewExtensions.show(findViewById<LinearLayout>(ResourceIds.ADD_COMMENT_LAYOUT_INFO))
          ViewExtensions.hide(findViewById<DImageView>(ResourceIds.ADD_COMMENT_BTN_STOP_REPLY))
          // Entering edit mode from any other state loads viewState.text once, or an empty field
          // when it is null; later edit states leave the field alone so typing is not overwritten.
          if (vm?.lastState !is CommentInputState.EditTextState) {
            findViewById<DTextView>(ResourceIds.REPLYING_TO_TEXTVIEW)?.text = resources.getString(R.string.layout_info_label_comment)
            vm?.ignoreTextChanges = true
            val currentInput = viewState.text?.toString() ?: ""
            findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).setText(currentInput)
            vm?.ignoreTextChanges = false
            if (currentInput.length > 0) {
              findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).setSelection(
                  currentInput.length)
            }
          }
        }
      }
      // Recorded after handling so the next state can detect a mode or target change.
      vm?.lastState = viewState
    }
  }

  fun submitComment() {
    vm?.submit()
  }

  /**
   * False before bind.
   */
  fun isInputActive(): Boolean = vm?.isInputActive ?: false

  fun hasInputChanges(): Boolean = vm?.hasInputChanges ?: false

  /**
   * Removes the model's watcher, unbinds the link widget, stops the model, removes the four
   * observers by the instances bind used, then disposes the subscriptions; vm stays set.
   */
  override fun unsubscribe() {
    findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).removeTextChangedListener(vm?.textWatcher)
    findViewById<AddLinkWidget>(ResourceIds.LINK_WIDGET).unsubscribe()
    vm?.stop()
    vm?.viewState?.k(viewStateObserver)
    vm?.stickerVisibility?.k(stickerVisibilityObserver)
    vm?.attachments?.k(attachmentsObserver)
    vm?.postButtonEnabled?.k(postButtonObserver)
    owner = null
    disposeAll()
  }

  /**
   * vm and owner are stored before start and the registrations, so observers that fire at once
   * already find them.
   */
  override fun bind(owner: m_2, vm: CommentViewModel) {
    this.vm = vm
    this.owner = owner
    vm.start()
    vm.viewState.g(owner, viewStateObserver)
    vm.stickerVisibility.g(owner, stickerVisibilityObserver)
    vm.attachments.g(owner, attachmentsObserver)
    vm.postButtonEnabled.g(owner, postButtonObserver)
    findViewById<AddLinkWidget>(ResourceIds.LINK_WIDGET).bind(owner, vm.linkInput)
    // Each of the six subscriptions pairs an event callback with one of the handler objects
    // declared at the bottom of the class.
    addDisposables(
        vm.subscriptionEvent
            .Q(j.c.q.a.b())
            .F(j.c.j.b.a.a())

            .N({ event -> handleSubscriptionEvent(event) },
                SubscriptionEventErrorHandler),

        vm.openMediaPicker
            .Q(j.c.q.a.b())
            .F(j.c.j.b.a.a())

            .N({ pickerType ->
              when (pickerType) {
                // Any other picker type is ignored.
                MediaPickerType.GIF -> openGiphy()
                MediaPickerType.IMAGES -> openMediaPicker()
                else -> { }
              }

            }, OpenMediaPickerErrorHandler),

        vm.showReplaceAttachment
            .Q(j.c.q.a.b())
            .F(j.c.j.b.a.a())

            .N({ pickerType -> showReplaceWarning(pickerType) }, ShowReplaceAttachmentErrorHandler),

        vm.resetInput
            .Q(j.c.q.a.b())
            .F(j.c.j.b.a.a())

            .N(d_2<Boolean> { _ ->
              findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).setText("")
              // After a reset the field is emptied and the keyboard hidden.
              ViewExtensions.hideKeyboard(this)
            }, ResetInputErrorHandler),

        vm.showStickerPayWall
            .Q(j.c.q.a.b())
            .F(j.c.j.b.a.a())

            .N(d_2<StickerPackData> { data ->
              ViewExtensions.hideKeyboard(this)
              // The keyboard is hidden first so the paywall dialog is not covered.
              showStickerPack(data)
            }, ShowStickerPayWallErrorHandler),

        vm.resetEditComment
            .Q(j.c.q.a.b())
            .F(j.c.j.b.a.a())

            .N(ResetEditCommentConsumer,
                ResetEditCommentErrorHandler)
    )
    // Added after the subscriptions; unsubscribe removes this same instance.
    findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT).addTextChangedListener(vm.textWatcher)
    // Registered last, after the text watcher.
    vm.inputEnabled.g(owner, focusObserver)
  }

  /**
   * Post and save share one enabled flag.
   */
  private fun updatePostButtonState(state: Boolean) {
    p_2.b(findViewById<DTextView>(ResourceIds.ADD_COMMENT_POST_BUTTON), state)
    p_2.b(findViewById<DTextView>(ResourceIds.ADD_COMMENT_SAVE), state)
  }

  /**
   * Asks the picker for a single image through the pick_single_image argument and shows it in the
   * fragment's child manager with an empty tag; attach must have supplied the fragment.
   */
  private fun openMediaPicker() {
    ViewExtensions.hideKeyboard(this)
    val mediaPicker = MediaPickerFragment.newInstance()
    val args = Bundle()
    args.putBoolean("pick_single_image", true)
    mediaPicker.arguments = args
    mediaPicker.f1(fragment!!.childFragmentManager, "")
  }

  private fun openGiphy() {
    // The result comes back to the fragment with PICK_GIPHY's ordinal as request code; nothing
    // happens without a fragment.
    fragment?.startActivityForResult(Intent(fragment!!.requireContext(), GiphyActivity::class.java), ActivityRequest.PICK_GIPHY.ordinal)
  }

  /**
   * Needs both a model and a host activity; requireActivity throws if the fragment is not
   * attached. Other or null events do nothing.
   */
  private fun handleSubscriptionEvent(event: SubscriptionEvent?) {
    val activity = fragment?.requireActivity()
    vm?.let { vm ->
      activity?.let { host ->
        when (event) {
          SubscriptionEvent.SUBSCRIPTION_DIALOG -> SubscriptionDialog.show(host, vm.subscriptionArgs)
          // The email passed is null when there is no current account.
          SubscriptionEvent.CONFIRM_EMAIL_DIALOG -> DialogLauncher.showConfirmEmail(vm.session.currentAccount?.email,
              fragment!!.childFragmentManager)
          else -> Unit
        }
      }
    }
  }

  /**
   * vm.replaceAttachment runs only from the dialog's confirm button.
   */
  private fun showReplaceWarning(pickerType: MediaPickerType) {

    val action = ConfirmAction(context.getString(R.string.replace), View.OnClickListener {
      vm?.replaceAttachment(pickerType)
    })

    DialogManager.showDialog(context,
        context.getString(R.string.warning),
        context.getString(R.string.warning_replace_post_media),
        positiveAction = action
    )
  }

  fun hideMediaContainer() {
    findViewById<RelativeLayout>(ResourceIds.ADD_COMMENT_MEDIA_THUMB)?.visibility = View.GONE
  }

  /**
   * Only the first attachment is shown; an empty list hides the thumbnail.
   */
  private fun updateAttachments(attachments: List<Attachment>) {
    if (attachments.isEmpty()) hideMediaContainer()
    else showAttachment(attachments[0])
  }

  // Replaces a leading mention of the previous reply target with the new one
  private fun String.transform(currentReply: String, newReply: String): String  =
      if (this.startsWith("@$currentReply"))
        /**
         * Dropping length + 1 characters removes the "@" and the old name; whatever followed,
         * including a space, is kept after the new target and one added space.
         */
        this.substring(currentReply.length + 1).let { "$newReply $it" }
      else "$newReply $this"

  /**
   * Zero when there is no measurer or its height is 0; otherwise the stickers_media_bar_height
   * dimension plus the bar height, e.g. 48 px and 300 px give 348.
   */
  private fun getStickersHeight(): Int {
    return if ((mediaBarMeasurer?.height() ?: 0) > 0) {
      resources.getDimension(R.dimen.stickers_media_bar_height).toInt() + (mediaBarMeasurer?.height() ?: 0)
    } else 0
  }


  /**
   * The log line records each state and the thread it arrived on.
   */
  private fun updateStickerVisibility(input: StickerFragmentVisibility) {
    Log.i("STICKER_VIS", "input : " + input.toString() + " Thread " + Thread.currentThread().name)
    when (input) {
      StickerFragmentVisibility.StickerHidden -> {
        // Collapses and empties the container; nothing happens before attach supplies it.
        stickersContainer?.let { container ->
          container.layoutParams.height = 0
          container.removeAllViews()
          container.isSelected = false
          // The old picker is unsubscribed before the reference is dropped.
          stickerView?.unsubscribe()
          stickerView = null
        }
      }
      StickerFragmentVisibility.StickerIdle -> {
        // no-op
      }
      is StickerFragmentVisibility.StickerShown -> {
        context?.let { c ->

          findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT)?.let { e -> ViewExtensions.hideKeyboard(e) }
          // Attaching waits 200 ms after the keyboard is hidden; the runnable reads owner, vm and
          // the measurer when it runs, not now.
          findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT)?.postDelayed(StickerWidgetAttachRunnable(c, this, input),
              200)
        }
      }
    }
  }

  /**
   * Needs the fragment; the closed callback is set after the dialog is shown and tells the model
   * the paywall closed.
   */
  private fun showStickerPack(packData: StickerPackData) {
    val dialog = StickerPickerDialog.newInstance(packData)
    fragment?.childFragmentManager?.let {
      dialog.f1(it, FragmentTags.tag())
      dialog.setCallback(object : StickerPackCallback {
        override fun onClosed() {
          vm?.onStickerPayWallClosed()
        }

      })
    }
  }

  /**
   * The play button is gone unless the attachment is video; the thumbnail container is shown, its
   * image view and paid video view hidden, then the attachment draws itself into the container.
   */
  fun showAttachment(attachment: Attachment) {
    ViewExtensions.goneIf(findViewById<RelativeLayout>(ResourceIds.ADD_COMMENT_BTN_PLAY), attachment.type != MediaType.Kind.Video)
    val container = findViewById<RelativeLayout>(ResourceIds.ADD_COMMENT_MEDIA_THUMB)
    container?.let { ViewExtensions.show(it) }
    container?.let {
      val viewHolder = it.findViewById<RoundRectCornerImageView>(ResourceIds.MEDIA_ATTACHMENT_IMAGEVIEW)
      if (viewHolder != null) {
        ViewExtensions.hide(viewHolder)
      }
    }
    with(findViewById<RelativeLayout>(ResourceIds.ADD_COMMENT_MEDIA_THUMB)) {
      val videoView = this?.findViewById<RoundRectCornerImageView>(ResourceIds.PAID_VIDEO_VIEW)
      if (videoView != null) {
        ViewExtensions.hide(videoView)
      }
    }
    val attachmentContainer = findViewById<RelativeLayout>(ResourceIds.ADD_COMMENT_MEDIA_THUMB)
    attachment.display(attachmentContainer)
  }

  /**
   * Runs later on the UI thread and reads widget state at that time. It does nothing when owner or
   * vm is null, and requires input to be StickerShown, otherwise the cast throws.
   */
  class StickerWidgetAttachRunnable(val context: Context, val widget: CommentInputWidget, val input: StickerFragmentVisibility)
    : Runnable {
    /**
     * The measurer is reset before getStickersHeight reads its height, and the text field is
     * enabled again.
     */
    override fun run() {
      val owner = widget.owner ?: return
      val vm = widget.vm ?: return
      widget.mediaBarMeasurer?.reset()
      widget.findViewById<DEditTextSelectable>(ResourceIds.ADD_COMMENT_COMMENT_TEXT)?.let { e -> ViewExtensions.setEnabledState(e, true) }
      widget.stickersContainer?.let { container ->
        container.layoutParams.height = widget.getStickersHeight()
        val stickerContainerView = StickerContainerView(context)
        // The picker is bound to vm.stickerPack before the requested sticker is pushed into it.
        stickerContainerView.bind(owner, vm.stickerPack)
        widget.stickerView = stickerContainerView
        vm.stickerPack.i((input as StickerFragmentVisibility.StickerShown).sticker)
        widget.stickerView?.let { container.addView(it) }
      }
      // The sticker mode icon is marked selected even when no container exists.
      widget.findViewById<ImageView>(ResourceIds.ADD_COMMENT_STICKER_MODE_ICON)?.isSelected = true
    }
  }

  /**
   * Both the root view and the sticker container come from the activity. The media bar row is
   * shown only while the measurer reports open, both now and on each later event.
   */
  fun attach(activity: e.m.d.c, fragment: Fragment) {
    mediaBarMeasurer = MediaBarMeasurer(activity.findViewById(R.id.root_view))
    mediaBarMeasurer?.let {
      ViewExtensions.goneIf(findViewById<LinearLayout>(ResourceIds.ADD_COMMENT_MEDIA_BAR_LAYOUT), !it.isOpen())
    }
    stickersContainer = activity.findViewById(R.id.add_comment_stickers_view_container)
    this.fragment = fragment
    mediaBarMeasurer?.setListener { event: MediaBarEvent -> ViewExtensions.goneIf(findViewById<LinearLayout>(ResourceIds.ADD_COMMENT_MEDIA_BAR_LAYOUT), !event.isOpen) }
  }

  /**
   * Pickers, dialogs and the sticker paywall need the fragment, so attach must run again before
   * they are used.
   */
  fun detach() {
    fragment = null
    mediaBarMeasurer?.dispose()
  }

  /**
   * Errors from resetInput are swallowed, leaving the field as it was.
   */
  object ResetInputErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
      // no-op
    }

  }

  /**
   * Errors from showStickerPayWall are swallowed.
   */
  object ShowStickerPayWallErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
      // no-op
    }

  }

  /**
   * Values from resetEditComment are accepted and ignored here.
   */
  object ResetEditCommentConsumer : d_2<Long> {
    override fun accept(t: Long?) {
      // no-op
    }

  }

  /**
   * Errors from resetEditComment are swallowed.
   */
  object ResetEditCommentErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
      // no-op
    }

  }

  /**
   * Errors from subscriptionEvent are swallowed, so no dialog appears.
   */
  object SubscriptionEventErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
      // no-op
    }

  }

  /**
   * Errors from openMediaPicker are swallowed and no picker opens.
   */
  object OpenMediaPickerErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
      // no-op
    }

  }

  /**
   * Errors from showReplaceAttachment are swallowed and no warning is shown.
   */
  object ShowReplaceAttachmentErrorHandler : d_2<Throwable> {
    override fun accept(t: Throwable) {
      // no-op
    }
  }
}
