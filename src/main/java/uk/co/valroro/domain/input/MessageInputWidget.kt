/*
 * A message entry row: a text field, a send icon inside a clickable layout, and a progress bar,
 * inflated from a layout and driven by a CommentInputState model. Typing enables the send controls
 * only while the field is non-empty, and clicking submits the current text to the bound model.
 * bind listens to the model's cancelSubject stream and to three LiveData values: sending swaps the
 * icon for the progress bar, errorText and characterCount replace the hint and block sending, and
 * cancelSubject clears the input. bind calls unsubscribe first, so rebinding drops the previous
 * model's observers and subscription.
 */
package uk.co.valroro.domain.input

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import app.scope.ViewModelBinder
import app.ui.resources.StyleableIds
import app.ui.resources.ViewIds

import commentinput.CommentInputState

import ui.style.colorWithAlpha
import ui.style.viewComponent
import ui.style.withStyledAttributes

import ui.widget.setGone

import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DEditText

import io.reactivex.android.schedulers.AndroidSchedulers

import widgets.limitLines
import ui.widget.onClick
import widgets.setCursorColor
import widgets.showCursor
import widgets.useSingleLine

import io.reactivex.disposables.Disposable

class MessageInputWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ViewModelBinder<CommentInputState> {

    /**
     * Fallback hint, overridden by the d_hint styled attribute when it is set; updateHint restores
     * it whenever a null hint arrives.
     */
    private var defaultHint: String = context.getString(R.string.type_your_message)

    private var subscription: Disposable? = null
    override var vm: CommentInputState? = null

    init {
        context.withStyledAttributes(attrs, StyleableIds.MessageInputWidget) {
            // index 0 is the d_hint attribute
            if (it.hasValue(0)) {
                defaultHint = it.getString(0)!!
            }
        }
        LayoutInflater.from(context).inflate(R.layout.widget_message_input, this, true)
        findViewById<DEditText>(ViewIds.fm_chat_content).setHint(defaultHint)
        findViewById<DEditText>(ViewIds.fm_chat_content).setCursorColor(viewComponent.color("post_text").colorWithAlpha(0.4f))

        // Send starts disabled because the field starts empty; only the text watcher below or
        // updateHint turns it back on.
        findViewById<RelativeLayout>(ViewIds.btn_send_layout).isEnabled = false
        findViewById<DImageView>(ViewIds.btn_send).isEnabled = false
        findViewById<RelativeLayout>(ViewIds.btn_send_layout)?.onClick {
            // vm is read at click time, so a click before bind or after unsubscribe submits
            // nothing.
            vm?.submit(findViewById<DEditText>(ViewIds.fm_chat_content).text.toString())
        }

        findViewById<DEditText>(ViewIds.fm_chat_content).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Typing "a" enables both send views; deleting it back to empty disables them
                    // again.
                    val enable = it.isNotEmpty()
                    findViewById<RelativeLayout>(ViewIds.btn_send_layout).isEnabled = enable
                    findViewById<DImageView>(ViewIds.btn_send).isEnabled = enable
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }


    /**
     * Kept as fields so unsubscribe can pass removeObserver the same instances that bind passed to
     * observe.
     */
    private val sendVisible: Observer<Boolean> = Observer { onSendStateChanged(it) }
    private val hint: Observer<String> = Observer { onHintChanged(it) }
    private val hintResource: Observer<Int> = Observer { onHintResourceChanged(it) }

    private fun onHintResourceChanged(it: Int?) {
        if(it != null){
            setHintResource(it)
        }
    }

    private fun onHintChanged(it: String?) {
        updateHint(it)
    }

    private fun onSendStateChanged(it: Boolean) {
        updateSendState(it)
    }

    /**
     * A non-null hint acts as a blocking message: it shows instead of the default hint, hides the
     * cursor and disables send even when text is present. Null restores the default hint and
     * cursor and derives send enablement from the current text. Both paths first put the icon and
     * progress bar back into the idle state.
     */
    fun updateHint(hintText: String?){
        findViewById<DImageView>(ViewIds.btn_send).visibility = View.VISIBLE
        findViewById<ProgressBar>(ViewIds.progress_bar_send).visibility = View.GONE
        if(hintText != null) {
            findViewById<DEditText>(ViewIds.fm_chat_content).setHint(hintText)
            findViewById<DEditText>(ViewIds.fm_chat_content).showCursor(false)
            findViewById<DImageView>(ViewIds.btn_send).isEnabled = false
            findViewById<RelativeLayout>(ViewIds.btn_send_layout).isEnabled = false
        } else {
            findViewById<DEditText>(ViewIds.fm_chat_content).setHint(defaultHint)
            findViewById<DEditText>(ViewIds.fm_chat_content).showCursor(true)
            val enable = findViewById<DEditText>(ViewIds.fm_chat_content).text?.isNotEmpty() == true
            findViewById<DImageView>(ViewIds.btn_send).isEnabled = enable
            findViewById<RelativeLayout>(ViewIds.btn_send_layout).isEnabled = enable
        }
    }

    /**
     * characterCount values arrive here as string resource ids, so any non-null id shows its
     * string and disables send through updateHint.
     */
    fun setHintResource(textId: Int){
        updateHint(context.getString(textId))
    }

    /**
     * Setting empty text fires the text watcher, which disables send; the field is re-enabled
     * because updateSendState disables it while sending.
     */
    fun clearInput(){
        findViewById<DImageView>(ViewIds.btn_send).visibility = View.VISIBLE
        findViewById<ProgressBar>(ViewIds.progress_bar_send).visibility = View.GONE
        findViewById<DEditText>(ViewIds.fm_chat_content).setText("")
        findViewById<DEditText>(ViewIds.fm_chat_content).setEnabled(true)
    }

    /**
     * Every item on cancelSubject clears the input, whatever its boolean value.
     */
    private fun onMessageSent(it: Boolean) {
        clearInput()
    }

    private fun onSendError(it: Throwable?) {
        // errors are ignored
    }

    fun configureChatInput(){
        findViewById<DEditText>(ViewIds.fm_chat_content).limitLines(1)
        findViewById<DEditText>(ViewIds.fm_chat_content).useSingleLine(true)
    }

    override fun bind(owner: LifecycleOwner, vm: CommentInputState) {
        unsubscribe()

        this.vm = vm

        // Stored so unsubscribe can dispose it; the LiveData observers below are additionally
        // bounded by the owner's lifecycle.
        subscription = vm.cancelSubject
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onMessageSent, ::onSendError)

        vm.sending.observe(owner, sendVisible)
        vm.errorText.observe(owner, hint)
        vm.characterCount.observe(owner, hintResource)
    }

    /**
     * While showLoading is true the icon and progress bar are toggled in opposite directions and
     * the field is disabled, so the text cannot change mid-send.
     */
    fun updateSendState(showLoading: Boolean) {
        findViewById<DImageView>(ViewIds.btn_send).setGone(showLoading)
        findViewById<ProgressBar>(ViewIds.progress_bar_send).setGone(!showLoading)
        findViewById<DEditText>(ViewIds.fm_chat_content).setEnabled(!showLoading)
    }


    /**
     * Observers are removed from the currently held vm before it is nulled; after vm is null they
     * could no longer be reached.
     */
    override fun unsubscribe() {
        subscription?.dispose()
        subscription = null
        vm?.sending?.removeObserver(sendVisible)
        vm?.errorText?.removeObserver(hint)
        vm?.characterCount?.removeObserver(hintResource)
        vm = null
    }
}
