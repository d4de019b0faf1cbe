/*
 * Shows one conversation's messages as a list with the newest item at the bottom, an input field
 * under it, and a header with up to three member avatars. The arguments from buildArguments carry
 * the conversation id and an optional title. onCreate injects the services before the view model,
 * which is built on first use, reads them. On each resume the fragment publishes this chat on the
 * deep link stream and refreshes. The view model then loads the conversation, bindConversation
 * draws the header and asks for the messages, and onMessagesLoaded passes them to the adapter.
 * Messages for this id that arrive on the account's stream reload the list until the view is
 * destroyed.
 */
package uk.co.valroro.domain.messages

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.NotificationHub
import app.actionbar.ActionBarSettings
import app.conversation.ConversationAdapter
import app.conversation.ConversationListViewModel
import app.conversation2.ConversationService
import app.ext.CountProvider
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import friendrequests.FriendRequestManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.image.ImageDisplayer
import app.mediapicker.DefaultNavigationHandler
import app.music.player.ErrorDialog
import app.paging.ListState
import app.ui.RefreshableListFragment
import app.ui.findErrorDialog
import app.ui.resources.ViewIds
import javax.inject.Inject
import ui.style.activityComponent
import ui.style.fragmentComponent
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.createDeepLinkJson
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.domain.input.MessageInputWidget
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DAppCompatTextView

class ChatFragment2 : RefreshableListFragment(), CountProvider {
    override fun getCount(): Int = fragmentComponent().getColor("post_background")

    companion object {
        // Pairs with onCreate, which reads the same keys. A null name is not stored, and onCreate
        // then falls back to an empty title.
        fun buildArguments(conversationId: Long, name: String?) = Bundle().apply {
            putLong("ID", conversationId)
            name?.let { putString("NAME", it) }
        }
    }

    /**
     * The three services are set by the inject call in onCreate. Reading any of them before that
     * throws, because they are lateinit.
     */
    @Inject
    lateinit var conversationsRepository: ConversationService

    @Inject
    lateinit var requestsRepository: FriendRequestManager

    @Inject
    lateinit var accountNotificationRepository: NotificationHub

    /**
     * Built on first access from the injected services, so nothing may touch it before the inject
     * call in onCreate. ViewModelProvider keeps one instance per fragment, and the factory runs
     * only when none exists yet.
     */
    private val viewModel: ConversationListViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            ConversationListViewModel(
                conversationsRepository,
                requestsRepository
            )
        }).get(ConversationListViewModel::class.java)
    }


    /**
     * Stays null until the first conversation is bound, so onNavigateUp does nothing before then.
     */
    private var conversation: Conversation? = null

    /**
     * Created in onCreate with the signed-in account's id, and attached to the list in
     * onViewCreated.
     */
    protected lateinit var adapter: ConversationAdapter

    private var conversationName: String = ""
    private var latestMessageId = 0L
    /**
     * Set in onViewCreated and disposed in onDestroyView, so each view gets its own subscription.
     */
    private var newMessages: Disposable? = null
    override fun getBottomNavVisibility(): Int =
        View.GONE
    override fun getLayoutResId(): Int =
        R.layout.fragment_messages_chat

    override fun createLayoutManager(): LinearLayoutManager {
        val manager = LinearLayoutManager(activity)
        // The reversed layout puts item 0 at the bottom, so the first item of each loaded list
        // sits next to the input field.
        manager.reverseLayout = true
        return manager
    }

    override fun loadNextPage() {
        // Skips the request when the adapter reports its loaded state; otherwise the view model
        // fetches the next page.
        if (adapter.isLoadedState()) {
            return
        }
        viewModel.loadMoreConversations()
    }

    /**
     * Uses the title from the arguments. bindConversation later overwrites the toolbar text with
     * the conversation's own member text.
     */
    override fun getToolbarConfig(): ActionBarSettings? =
        ActionBarSettings.FACTORY.create(conversationName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next line, which is the first to build the view model
        // from the injected services.
        getDiscipleApplication().appComponent().inject(this)
        viewModel.setConversationId(requireArguments().getLong("ID"))
        conversationName = requireArguments().getString("NAME", "")

        // The !! throws if no account is present; the adapter needs its id.
        val account = accountRepository.account!!

        adapter = ConversationAdapter(this::onChatMessageClicked, account.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the bind made in onViewCreated and ends the message stream subscription, so
        // neither outlives the view.
        requireView().findViewById<MessageInputWidget>(ViewIds.messageInput).unsubscribe()
        newMessages?.dispose()
    }


    override fun onPause() {
        super.onPause()
        // Only a MainActivity host has its stored launch intent replaced; other hosts are left as
        // they are.
        val activity = activity
        if (activity is MainActivity) {
            activity.clearNavigationState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen comes back, this publishes the conversation as the path
        // /messages/<id> on the deep link stream, then reloads it.
        accountNotificationRepository.getDeepLinkStream().onNext(
            DeepLinkArguments.create(
                createDeepLinkJson(
                    "",
                    0L,
                    "/messages/${viewModel.getConversationId()}",
                    0L,
                    0L,
                    0L
                )
            )
        )
        // Reloads on every resume, not only on first show, so messages that arrived while paused
        // appear.
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The base fragment must have created the list by now; the !! throws otherwise.
        val list = recyclerView!!

        list.adapter = adapter

        // The observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again for a new view.
        viewModel.conversationLiveData.observe(viewLifecycleOwner, ::onConversationChanged)
        viewModel.messageLiveData.observe(viewLifecycleOwner, ::onMessageChanged)
        viewModel.sendMessageErrorLiveData.observe(viewLifecycleOwner, ::onSendError)
        viewModel.messagesLiveData.observe(viewLifecycleOwner, ::onMessagesLoaded)
        // A message that reaches this conversation over the account's updates channel loads its
        // newest messages again.
        newMessages = accountNotificationRepository.getMessagesStream()
            .filter { it.conversationId == viewModel.getConversationId().toString() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { viewModel.loadMessages(it.conversationId) }

        // The input widget receives the view model's input state; onDestroyView unsubscribes it.
        requireView().findViewById<MessageInputWidget>(ViewIds.messageInput).bind(
            this,
            viewModel.messageInputViewModel
        )
    }

    private fun onMessageChanged(message: ConversationMessage) {
    }


    override fun onRefresh() {
        // Shows the input and asks for the conversation. When it arrives through
        // conversationLiveData, bindConversation runs and requests the messages.
        setInputVisible(true)
        viewModel.loadConversation()
    }

    protected fun isCurrentUser(id: String): Boolean {
        return viewModel.getConversationId() == id.toLong()
    }

    override fun onNavigateUp(): Boolean {
        val c = this.conversation
        if (c != null) {
            // A group chat opens the list of the other members and reports the event handled. A
            // one-to-one chat opens the other user's account.
            if (c.isParty) {
                DefaultNavigationHandler(requireActivity())
                    .openConversationMembers(c.others.map { it.user })
                return true
            } else {
                val other = c.other
                DefaultNavigationHandler(requireActivity()).startFriendAccountActivity(
                    other.user.id.toLong(),
                    false,
                    other.user.displayName
                )
            }
        }
        return false
    }

    protected fun onChatMessageClicked(item: ConversationMessage, view: Int) {
        // Only view code 4 opens the author's account; every other code is ignored.
        if (view == 4) {
            DefaultNavigationHandler(requireActivity()).startFriendAccountActivity(
                item.author.id.toLong(),
                false,
                item.author.displayName
            )
        }
    }


    // A deep link to the conversation already on screen is not handled again
    override fun canHandleDeepLink(pn: DeepLinkArguments?): Boolean {
        // A null link, or one without params, gives a null id. That differs from the current id,
        // so the link is accepted.
        return pn?.params?.id != viewModel.getConversationId()
    }

    private fun bindConversation(t: Conversation) {
        // Stored for onNavigateUp.
        conversation = t
        adapter.paddingEnabled = t.isParty
        viewModel.loadMessages(viewModel.getConversationId().toString())
        viewModel.markMessageAsRead(t.lastMessage)

        // Both header extras are hidden first, so each bind starts from the same state; the checks
        // below turn on at most one of them.
        requireView().findViewById<DAppCompatTextView>(ViewIds.membersCount).visibility = View.GONE
        requireView().findViewById<DImageView>(ViewIds.avatar3).visibility = View.GONE

        // The own member must be present, or the !! throws. Their avatar always goes in the first
        // slot.
        val user = t.self!!.user

        val avatarUrl = user.avatar

        var imageView = requireView().findViewById<ImageView>(ViewIds.avatar)

        ImageDisplayer.loadImage(avatarUrl, imageView, user.id.toLong(), 500f)

        val others = t.others
        // The second slot shows the first other member, if there is one. A chat with no others
        // leaves it untouched.
        if (others.size > 0) {
            val user = others[0].user

            val url = user.avatar

            imageView = requireView().findViewById<ImageView>(ViewIds.avatar2)

            ImageDisplayer.loadImage(url, imageView, user.id.toLong(), 500f)
        }
        // The third avatar is loaded only when there are exactly two others.
        if (others.size == 2) {
            //group chat with one more person
            val user = others[1].user

            val url = user.avatar

            imageView = requireView().findViewById<ImageView>(ViewIds.avatar3)

            ImageDisplayer.loadImage(url, imageView, user.id.toLong(), 500f)
        }
        if (others.size == 2) {
            requireView().findViewById<DAppCompatTextView>(ViewIds.membersCount).visibility = View.GONE
            requireView().findViewById<DImageView>(ViewIds.avatar3).visibility = View.VISIBLE
        }
        // With more than two others, the count label replaces the third avatar. For example, five
        // memberships give the label +3.
        if (others.size > 2) {
            requireView().findViewById<DAppCompatTextView>(ViewIds.membersCount).visibility = View.VISIBLE
            requireView().findViewById<DImageView>(ViewIds.avatar3).visibility = View.GONE
            requireView().findViewById<DAppCompatTextView>(ViewIds.membersCount).text =
                "+" + (t.memberships.size - 2)
        }

        // Looked up in the activity rather than this view, and it may be absent, hence the safe
        // call.
        val textView: TextView? = requireActivity().findViewById(R.id.toolbar_text)
        textView?.text = t.othersText.toString()

    }

    private fun onMessagesLoaded(state: ListState<ConversationMessage>) {
        val events = state.items

        // The first item decides the empty placeholder: any item hides it, and an empty list shows
        // it.
        if (events.isNotEmpty()) {
            latestMessageId = (events[0] as ConversationMessage).id.toLong()
            requireView().findViewById<LinearLayout>(ViewIds.emptyLayout).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.emptyLayout).visibility = View.VISIBLE
        }
        // The adapter takes the whole state, and the refresh spinner stops once the state is in.
        adapter.setSourceList(state)
        setRefreshing(false)
        // The input stays shown once the messages are in, so the member can answer them.
        setInputVisible(true)
        // Only the first item is marked read; an empty list marks nothing.
        val message = events.firstOrNull() as ConversationMessage?
        if (message != null) {
            viewModel.markMessageAsRead(message)
        }
    }

    private fun onConversationChanged(conversation: Conversation) {
        bindConversation(conversation)
    }

    private fun onSendError(e: BasicError) {
        // The error's content is not used; the member always sees the same fixed text.
        val message = getString(R.string.fm_cant_send_message)

        showError(message)
    }

    private fun showError(message: String) {
        // If no dialog is found, the message is dropped and nothing is shown.
        val dialog: ErrorDialog? = findErrorDialog()
        if (dialog != null) {
            dialog.showMessage(
                recyclerView!!,
                message,
                requireActivity().activityComponent().getColor("post_tint"),
                requireActivity().activityComponent().getColor("post_background")
            )
        }
    }

    private fun setInputVisible(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        // The safe call makes this do nothing when there is no view.
        view?.findViewById<RelativeLayout>(ViewIds.inputLayout)?.visibility = visibility
    }
}

/**
 * Drops the deep link that MainActivity was started or last resumed with, so coming back to it
 * does not open this chat again.
 */
private fun MainActivity.clearNavigationState() {
    // The new intent names only the activity and has no data or extras, so a later read of intent
    // finds no link.
    intent = android.content.Intent(this, MainActivity::class.java)
}
