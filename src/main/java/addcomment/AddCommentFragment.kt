/*
 * Hosts the comment input for one post or asset. It reads the post id and asset type from the
 * arguments written by newInstance, builds a CommentInputViewModel from injected dependencies, and
 * binds a CommentInputWidget to it for the life of the view. Lifecycle callbacks, a returned gif
 * pick, and reply or comment events from the comments list are all forwarded to that view model or
 * its widgetVM.
 */
package addcomment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.account.AccountApi
import app.comments2.CommentsService
import app.ext.CreatorViewModelFactory
import app.ext.getAppComponent
import app.inapp.events.InAppEventHub
import app.stickers2.StickerRepository
import app.subscription.SubscriptionState
import app.subscription3.SubscriptionDialogs
import app.tabs.ActivityRequest
import app.tabs.EventTracker
import billing.BillingRepositoryFactory
import cache.PostCache
import io.reactivex.Observable
import subscription.SubscriptionService
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2
import uk.co.valroro.domain.giphy.GiphyActivity
import uk.co.valroro.model.AssetType
import uk.co.valroro.theme.widget.text.DEditTextSelectable
import uk.co.valroro.widgets.comment.CommentInputWidget

/**
 * The commenting bar under a post's comments: the comment input, and the sticker panel that
 * opens under it. Replies and edits started on the comments reach it as a CommentInputListener.
 */
class AddCommentFragment : Fragment(), CommentInputListener {

    /**
     * These fields are set by getAppComponent().inject in onCreate; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var accountRepository: AccountApi
    lateinit var activityResultRouter: EventTracker
    lateinit var appRepository: AppRepository
    lateinit var billingRepositoryFactory: BillingRepositoryFactory
    lateinit var billingService: SubscriptionService
    lateinit var commentsRepository: CommentsService
    lateinit var discipleEventBus: InAppEventHub
    lateinit var postsCache: PostCache
    lateinit var previewCardRepository: PreviewCardRepository2
    lateinit var stickersRepository: StickerRepository
    lateinit var subscriptionState: SubscriptionState
    lateinit var subscriptionViewModel: SubscriptionDialogs

    /**
     * requireArguments throws when the fragment was created without the bundle that newInstance
     * writes.
     */
    private val postId: Long by lazy { requireArguments().getLong(POST_ID) }
    /**
     * A missing type falls back to posts; a stored name that is not an AssetType constant makes
     * valueOf throw.
     */
    private val assetType: AssetType by lazy { AssetType.valueOf(requireArguments().getString(ASSET_TYPE, AssetType.posts.name)) }

    /**
     * The factory runs only when the fragment's ViewModelStore holds no CommentInputViewModel yet.
     * On later creations, such as after a configuration change, the existing model is reused with
     * the dependencies it was first given.
     */
    val vm: CommentInputViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            CommentInputViewModel(
                    requireContext().applicationContext,
                    postId,
                    assetType,
                    stickersRepository,
                    commentsRepository,
                    appRepository,
                    billingService,
                    billingRepositoryFactory.create(requireActivity()),
                    accountRepository,
                    previewCardRepository,
                    discipleEventBus,
                    postsCache,
                    subscriptionViewModel)
        }).get(CommentInputViewModel::class.java)
    }

    private var inputWidget: CommentInputWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so the fields are already set when anything run
        // from the superclass's onCreate reads them.
        getAppComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The widget is bound to viewLifecycleOwner rather than the fragment, so its observers
        // stop with the view while the fragment may live on.
        inputWidget = view.findViewById<CommentInputWidget>(R.id.add_comment_input).apply {
            attachFragment(requireActivity(), this@AddCommentFragment)
            bind(viewLifecycleOwner, this@AddCommentFragment.vm.widgetVM)
        }
        // Mentions and hashtags are suggested while typing in the input.
        vm.showPicker(requireActivity(), view, childFragmentManager,
                view.findViewById<DEditTextSelectable>(R.id.add_comment_comment_text))
    }

    override fun onResume() {
        super.onResume()
        vm.resume()
    }

    override fun onPause() {
        super.onPause()
        vm.pause()
    }

    override fun onDestroyView() {
        // Detaching and unsubscribing before the reference is dropped undoes both calls made in
        // onViewCreated.
        inputWidget?.detachFragment()
        inputWidget?.unsubscribe()
        inputWidget = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is the ordinal of ActivityRequest.PICK_GIPHY. Cancelled picks, and
        // results without a GifResult extra, are ignored.
        if (requestCode == ActivityRequest.PICK_GIPHY.ordinal && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<GifResult>(GiphyActivity.EXTRA_GIF)?.let { vm.widgetVM.onGifPicked(it) }
        }
    }

    /**
     * Comment and reply events from the comments list go straight to the view model.
     */
    override fun onCommentSent(text: String?, commentId: Long, userId: Long, author: String) {
        vm.onCommentSent(text, commentId, userId, author)
    }

    override fun onReplySent(text: String?, commentId: String, commentText: CharSequence?, mentions: List<Long>) {
        vm.onReplySent(text, commentId, commentText, mentions)
    }

    /** The ids of the comments whose edit was cancelled. */
    fun resetEditComment(): Observable<Long> = vm.getPostIdSubject()

    /** Closes an open sticker panel; false when there was none. */
    fun onBackPressed(): Boolean = inputWidget?.canSubmit() ?: false

    /** Drops what was typed or attached, and any reply or edit target. */
    fun clearState() {
        vm.widgetVM.resetInput()
    }

    companion object {
        /**
         * These bundle keys are shared by newInstance and the lazy readers postId and assetType.
         */
        private const val POST_ID = "POST_ID"
        private const val ASSET_TYPE = "ASSET_TYPE"

        /**
         * The arguments carry the post id as a long and the asset type by its enum name, which
         * postId and assetType read back lazily; newInstance(42, AssetType.posts) stores 42 and
         * posts.
         */
        fun newInstance(postId: Long, assetType: AssetType): AddCommentFragment {
            return AddCommentFragment().apply {
                arguments = Bundle().apply {
                    putLong(POST_ID, postId)
                    putString(ASSET_TYPE, assetType.name)
                }
            }
        }
    }
}
