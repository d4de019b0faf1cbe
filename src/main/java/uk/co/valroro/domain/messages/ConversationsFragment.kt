/*
 * Injects its services in onCreate. In onViewCreated it binds the views, attaches the adapter,
 * starts observing the view model's list state and loads the first page. Each list state toggles
 * the empty view, replaces the adapter content and stops the refresh indicator. More pages load
 * only while the view model reports that more conversations exist.
 */
package uk.co.valroro.domain.messages

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.conversation.ConversationListAdapter
import app.conversation.ConversationListViewModel
import app.conversation2.ConversationService
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.mediapicker.DefaultNavigationHandler
import app.paging.ListState
import app.ui.RefreshableListFragment
import butterknife.ButterKnife
import friendrequests.FriendRequestManager
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem

/**
 * The messages tab: the member's conversations and message requests. A conversation opens its
 * chat, a request the sender's profile; an empty list offers to start a conversation.
 */
class ConversationsFragment : RefreshableListFragment() {

    @Inject
    lateinit var conversationsRepository: ConversationService

    @Inject
    lateinit var requestsRepository: FriendRequestManager

    /**
     * Both views are lateinit, so reading either one before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var noConversationsLayout: View
    lateinit var emtpyMessagesStartConversation: View

    private val viewModel: ConversationListViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            ConversationListViewModel(conversationsRepository, requestsRepository)
        }).get(ConversationListViewModel::class.java)
    }

    /**
     * The adapter is built with the fragment, not the view, so the same adapter is reattached when
     * the view is recreated.
     */
    private val adapter = ConversationListAdapter(::onConversationClicked, ::onRequestClicked)

    override fun getLayoutResId(): Int = R.layout.fragment_messages_conversations

    override fun createLayoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before the first use of viewModel, whose factory reads both injected
        // services.
        getDiscipleApplication().appComponent().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        recyclerView!!.adapter = adapter
        emtpyMessagesStartConversation.setOnClickListener {
            DefaultNavigationHandler(requireActivity()).openNewConversation(0, 0)
        }
        // Tying the observer to the view's lifecycle keeps a recreated view from stacking
        // observers.
        viewModel.conversationListLiveData.observe(viewLifecycleOwner, ::onConversationsLoaded)
        // The list loads on every view creation, even when the view model already holds
        // conversations.
        onRefresh()
    }

    /**
     * The refresh indicator is turned off in onConversationsLoaded when the next state arrives.
     */
    override fun onRefresh() {
        viewModel.loadConversations()
    }

    override fun loadNextPage() {
        if (viewModel.hasMoreConversations()) {
            viewModel.loadMoreConversations()
        }
    }

    private fun onConversationsLoaded(state: ListState<ConversationListItem>) {
        // The empty view shows whenever the state has no items, for example a first page of 0
        // conversations.
        noConversationsLayout.visibility = if (state.items.isEmpty()) View.VISIBLE else View.GONE
        adapter.setSourceList(state)
        setRefreshing(false)
    }

    private fun onConversationClicked(conversation: Conversation, position: Int) {
        // The chat opens by the numeric conversation id and is titled with the conversation's
        // others text.
        DefaultNavigationHandler(requireActivity()).openChat(conversation.id.toLong(), conversation.othersText)
    }

    private fun onRequestClicked(friend: Friend, position: Int) {
        DefaultNavigationHandler(requireActivity()).startFriendAccountActivity(friend.id.toLong(), false, friend.displayName)
    }
}
