/*
 * Shows live stream chat messages with a comment input, and gates writing on the join state that
 * the view model reports. onCreateView looks up the views. onViewCreated then attaches the
 * LiveData observers, binds the input widget and subscribes to sent-message events, which clear
 * the input. Each status update decides whether the room is open and whether an overlay that opens
 * the paywall covers the input. onDestroyView releases the widget binding and the Rx subscription,
 * and chat loading runs between onResume and onPause.
 */
package uk.co.valroro.domain.livechat

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ChatRepository
import app.chat2.StreamJoinState
import app.dialog.showMessageDialog
import io.reactivex.disposables.Disposable
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import javax.inject.Inject
import app.livestream2.ChatViewModel
import app.livestream2.LiveChatAdapter
import app.logging.Logger2
import app.ui.resources.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import app.subscription.SubscriptionListener
import app.ui.BaseActionBarFragment
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.input.MessageInputWidget
import ui.widget.setDimmed
import ui.widget.setGone

/**
 * This fragments holds the live chat recyclerview.  It will render all the comments.
 */
class ViewLiveStreamChatFragment : BaseActionBarFragment(), SubscriptionListener {

    @Inject
    lateinit var typeface: Typeface

    @Inject
    lateinit var typefaceBold: Typeface

    @Inject
    lateinit var chatRepository2: ChatRepository

    /**
     * Lazy so the injected typefaces are set before it is built in onCreateView.
     */
    val chatAdapter : LiveChatAdapter by lazy { LiveChatAdapter(false, typeface, typefaceBold) }

    /**
     * The factory runs only if no ChatViewModel is stored for this fragment yet. As with the
     * adapter, first access must come after the injection in onCreate, because the lambda reads
     * the injected repositories.
     */
    private val viewModel : ChatViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            ChatViewModel(chatRepository2, subscriptionRepository, accountRepository, appRepository)
        } ).get(ChatViewModel::class.java)
    }

    private lateinit var chatView: RecyclerView

    private lateinit var mWriteComment: MessageInputWidget

    private lateinit var mCommentLayout: View

    private lateinit var mWriteCommentOverlay: View

    private var chatScreen: DialogFragment? = null

    /**
     * Holds the sent-message subscription made in onViewCreated so that onDestroyView can dispose
     * it; it is null while no view exists.
     */
    private var subscription : Disposable? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateOrientation(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_view_livestream_chat, container, false)
        chatView = root.findViewById(R.id.live_chat_view)

        mWriteComment = root.findViewById(R.id.write_comment)
        mCommentLayout = root.findViewById(R.id.comment_layout)
        mWriteCommentOverlay = root.findViewById(R.id.write_comment_overlay)
        chatView.layoutManager = LinearLayoutManager(context)
        chatView.adapter = chatAdapter

        // Sets the user once here; updateWriteCommentState sets it again on every status change.
        chatAdapter.setCurrentUser(viewModel.currentUser)

        writeCommentOverlay()

        mWriteComment.configureChatInput()

        return root
    }

    private fun writeCommentOverlay() {
        mWriteCommentOverlay.setOnClickListener {
            showPaywall()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the widget bound in onViewCreated. It then disposes the send subscription and
        // clears the field, so the next view subscribes afresh.
        val messageInputWidget = requireView().findViewById<MessageInputWidget>(ViewIds.write_comment)
        messageInputWidget.unsubscribe()
        subscription?.let {
            it.dispose()
            subscription = null
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopChat()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadChat()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateOrientation(resources.configuration)
        // These observers use viewLifecycleOwner, so they end with the view. Null messages and
        // null statuses are ignored.
        viewModel.messagesLiveData.observe(viewLifecycleOwner) { it?.apply { chatAdapter.addMessage(it)  } }
        viewModel.statusLiveData.observe(viewLifecycleOwner) { it?.apply { updateWriteCommentState(it) } }
        viewModel.inputEnabledLiveData.observe(viewLifecycleOwner) { showCommentFailure(it) }
        viewModel.sendResultLiveData.observe(viewLifecycleOwner) { onSubscriptionStatus(it) }

        val messageInputWidget = view.findViewById<MessageInputWidget>(ViewIds.write_comment)

        messageInputWidget.bind(viewLifecycleOwner, viewModel.inputWidgetViewModel)

        // Each emitted send result clears the comment field on the main thread. An error is logged
        // and ends the subscription.
        subscription = viewModel.messageSentObservable
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSendCompleted(it) },
                { error ->
                    logError(error)
                })
    }

    override fun getToolbarConfig(): Nothing? =  null

    private fun updateWriteCommentState(status: StreamJoinState) {
        chatAdapter.setCurrentUser(viewModel.currentUser)
        // Example: with a chat id and status NOT_ALLOWED_PRIVATE_GROUP the room is still marked
        // open. NOT_ALLOWED_FREE_USER or a null chat id marks it closed.
        val inputAllowed = viewModel.getChatId() != null && status != StreamJoinState.NOT_ALLOWED_FREE_USER
        chatAdapter.setRoomOpen(inputAllowed)
        // Both refused states show the dimmed overlay, whose click opens the paywall; any other
        // state hides it with setGone.
        when(status) {
            StreamJoinState.NOT_ALLOWED_PRIVATE_GROUP -> mWriteCommentOverlay.setDimmed()
            StreamJoinState.NOT_ALLOWED_FREE_USER -> mWriteCommentOverlay.setDimmed()
            else -> mWriteCommentOverlay.setGone()
        }
    }

    private fun updateOrientation(configuration: Configuration) {
        // Landscape hides the comment area and portrait shows it; any other orientation value
        // leaves visibility unchanged. It is also called from onViewCreated, since mCommentLayout
        // is only set in onCreateView.
        when (configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE ->
                mCommentLayout.visibility = View.GONE
            Configuration.ORIENTATION_PORTRAIT ->
                mCommentLayout.visibility = View.VISIBLE
        }
    }

    override fun onChanged() {
        // Callback from SubscriptionListener; it asks the view model to join the chat.
        viewModel.joinChat()
    }

    private fun onSubscriptionStatus(subJoined: Boolean?) {
        chatScreen?.dismiss()
    }

    private fun showCommentFailure(inputEnabled: Boolean?) {
        requireActivity().showMessageDialog(getString(R.string.live_stream_comment_fail), getString(R.string.live_stream_comment_fail_desc))
    }

    private fun onSendCompleted(sent: Boolean?) {
        clearCommentInput()
    }

    private fun clearCommentInput() {
        mWriteComment.clearInput()
    }

    private fun logError(error: Throwable) {
        // A null localized message is logged as an empty string.
        Logger2.error("ERROR", error.getLocalizedMessage() ?: "")
    }
}
