/*
 * Hosts a read-only list of live stream chat messages, with no comment input. Dependencies are
 * injected in onCreate, onCreateView attaches the RecyclerView to the lazily built adapter, and
 * onViewCreated passes each message from the view model's LiveData to the adapter. Chat loading
 * follows the foreground: onResume starts it and onPause stops it.
 */
package uk.co.valroro.domain.livechat

import app.account.AccountApi
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ChatRepository
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import javax.inject.Inject
import app.livestream2.ChatViewModel
import app.livestream2.LiveChatAdapter
import app.subscription.SubscriptionState
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository

/**
 * This fragments holds the live chat recyclerview.  It will render all the comments.
 */
class ArtistLiveStreamChatFragment : Fragment() {

    @Inject
    lateinit var typeface: Typeface

    @Inject
    lateinit var typefaceBold: Typeface

    @Inject
    lateinit var chatRepository2: ChatRepository

    @Inject
    lateinit var subscriptionRepository: SubscriptionState

    @Inject
    lateinit var accountRepository: AccountApi

    @Inject
    lateinit var appRepository: AppRepository

    /**
     * Lazy so it is first built in onCreateView, after onCreate has injected both typefaces;
     * touching it earlier would read uninitialized lateinit fields.
     */
    val chatAdapter : LiveChatAdapter by lazy { LiveChatAdapter(true, typeface, typefaceBold) }

    lateinit var chatView: RecyclerView

    /**
     * The factory lambda runs only when this fragment's ViewModelStore has no ChatViewModel yet,
     * so a re-created view reuses the same instance. Like the adapter, it must not be read before
     * injection.
     */
    val viewModel : ChatViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            ChatViewModel(chatRepository2, subscriptionRepository, accountRepository, appRepository)
        } ).get(ChatViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_artist_livestream_chat, container, false)
        chatView = root.findViewById(R.id.live_chat_view)
        chatView.layoutManager = LinearLayoutManager(context)
        chatView.adapter = chatAdapter
        return root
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
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // re-created view does not register twice. Null values are skipped.
        viewModel.messagesLiveData.observe(viewLifecycleOwner) { it?.apply { chatAdapter.addMessage(it) } }
    }
}
