/*
 * Keeps the state of a comment composer for one post (typed text with mentions, one media
 * attachment, a sticker, a link and a reply or edit target) and turns it into a create or update
 * request. Picker and sticker callbacks feed input in, while LiveData and PublishSubjects carry
 * state out to the widget. sendComment and updateComment first pass checkSubscription, then raise
 * progress through setLoading and hand the repository stream to subscribeRequest. A success runs
 * resetInput, and a failure only clears progress, so the input is kept for another try. Link
 * previews start in the TextWatcher when a space follows a word, and the card data arrives later
 * through loadCardPreview. release clears the Rx subscriptions.
 */
package app.comments.widget

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.AccountApi
import addcomment.ContainerBinder as ExifOrientation
import addcomment.GifCommentItem
import addcomment.GifPickerListener
import addcomment.PhotoAttachment
import addcomment.VideoAttachment
import cache.PostCache
import app.comment2.CreateCommentRequest
import app.comments.widget.CommentInputState.BasicInputState
import app.comments.widget.CommentInputState.MentionInputState
import app.comments.widget.CommentInputState.ReplyInputState
import app.comments.widget.ProductsState.EmptyState
import app.comments.widget.ProductsState.LoadedState
import app.comments.widget.ProductsState.UnavailableState
import app.comments2.CommentsService
import app.ext.liveDataWithDefault
import app.feed.posts.WallPost
import app.identity.Identifiable
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import app.logging.Logger2
import app.logging.reportException
import app.mentions.ui.MentionController
import app.mentions.ui.MentionControllerFactory
import app.mentions.ui.MentionControllerFactoryImpl
import app.sticker.StickerPageViewModel
import app.sticker2.StickerPackController
import app.stickers2.StickerRepository
import app.subscription.BillingClient
import app.subscription3.DialogType
import app.subscription3.SubscriptionDialogs as SubscriptionViewModel
import app.upload.UploadProgressListener
import core.kernel.Result
import draft.CommentDraft
import draft.LinkPreviewData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediapicker.MediaPickerListener
import messaging.MessagePipe
import subscription.SubscriptionService
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.rallavik.CardPreviewResponse
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.model.AssetType
import uk.co.valroro.theme.widget.text.DEditTextSelectable
import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData

/**
 * State lives across calls, so each flow that sets parentCommentId, editCommentId,
 * pendingStickerId or mentionIds depends on resetInput, cancelEdit or clearReplyTarget to clear it
 * again.
 */
class CommentInputWidgetVM(
    private val assetType: AssetType,
    private val context: Context,
    stickersRepository: StickerRepository,
    private val commentsRepositoryV2: CommentsService,
    private val appRepository: AppRepository,
    private val postId: Long,
    val accountRepository: AccountApi,
    private val billingService: SubscriptionService,
    val billingRepository: BillingClient,
    private val previewCardRepository: PreviewCardRepository2,
    private val atMentionWatcherFactory: MentionControllerFactory = MentionControllerFactoryImpl(),
    private val messagePipe: MessagePipe,
    private val discipleEventBus: InAppEventHub,
    private val postsV2Cache: PostCache,
    override val id: String = "COMMENT_INPUT",
    private val subscriptionVM: SubscriptionViewModel
) : Identifiable, MediaPickerListener, GifPickerListener, StickerPackController {

    /**
     * Holds the preview and request subscriptions; clear disposes them but leaves the container
     * usable, so requests still work after release.
     */
    private val disposables = CompositeDisposable()

    internal val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // ignore that too
        }

        // Acts only when the last inserted character is a space, and treats the word before it as
        // a link. Example: "see abc.io " with the space typed at index 10 gives start 10, count 1,
        // currentPos 10, prevPos 3, and the trimmed candidate "abc.io".
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            if (sequence == null || sequence.isEmpty()) {
                return
            }

            // start + count - 1 is the index of the last inserted character; on a deletion count
            // is 0, so it points to the character before the edit, and -1 is clamped to 0.
            var currentPos = start + count - 1
            if (currentPos < 0) {
                currentPos = 0
            }

            if (sequence[currentPos] != ' ') {
                return
            }

            // With no earlier space, lastIndexOf gives -1, takeIf turns that into null, and the
            // whole text from index 0 is used.
            val prevPos =
                sequence.toString().substring(0, currentPos).lastIndexOf(' ').takeIf { it >= 0 } ?: 0

            val url = sequence.subSequence(prevPos, currentPos).trim().toString()
            loadLinkPreview(url)
        }
    }

    /**
     * Starts true; checkSubscription later writes whether access was granted, not whether a
     * request is running.
     */
    private val loadingLiveData = MutableLiveData<Boolean>().apply { value = true }

    internal fun getLoading(): MutableLiveData<Boolean> = loadingLiveData

    /**
     * Receives true from resetInput and cancelEdit; as a PublishSubject it reaches only observers
     * subscribed at that moment.
     */
    private val hideStickersSubject = PublishSubject.create<Boolean>()

    internal fun hideStickersObservable(): PublishSubject<Boolean> {
        return hideStickersSubject
    }

    /**
     * Receives the edited comment id when cancelEdit runs.
     */
    private val postIdSubject = PublishSubject.create<Long>()

    fun getPostIdObservable(): PublishSubject<Long> {
        return postIdSubject
    }

    /**
     * Both GIF and image requests go through here, tagged with their MediaKind, when the picker
     * should open fresh.
     */
    private val showGifsSubject = PublishSubject.create<MediaKind>()

    fun getShowGifsObservable(): PublishSubject<MediaKind> {
        return showGifsSubject
    }

    /**
     * Used instead of showGifsSubject when an attachment already exists and no refresh was asked
     * for.
     */
    private val showImagesSubject = PublishSubject.create<MediaKind>()

    fun getShowImagesObservable(): PublishSubject<MediaKind> {
        return showImagesSubject
    }

    private val stickerPackSubject = PublishSubject.create<StickerPackData>()

    fun getStickerPackObservable(): PublishSubject<StickerPackData> {
        return stickerPackSubject
    }

    /**
     * Starts as BasicInputState(false, false); setLoading rebuilds whichever subtype is current
     * with only progress changed.
     */
    private val stateLiveData = MutableLiveData<CommentInputState>()

    /**
     * Widget state.
     * It lets the widget know what types of actions can be performed in a certain moment - send comment, add media etc.
     * @return this state.
     */
    fun getState(): MutableLiveData<CommentInputState> = stateLiveData

    /**
     * Moves from EmptyState to UnavailableState while products load, then to LoadedState, or back
     * to EmptyState on failure or hide.
     */
    private val sendStateLiveData = MutableLiveData<ProductsState>()

    /**
     * Widget state.
     * The state of "sticker icon" sent.
     * @return this state.
     */
    fun getSendState(): MutableLiveData<ProductsState> = sendStateLiveData

    private val sendEnabledLiveData = liveDataWithDefault(false)

    fun getSendEnabledLiveData(): MutableLiveData<Boolean> = sendEnabledLiveData

    /**
     * Holds at most one item, because addPreview replaces the list rather than appending.
     */
    private val previewsLiveData = MutableLiveData<List<ExifOrientation>>()

    fun getPreviewsLiveData(): MutableLiveData<List<ExifOrientation>> = previewsLiveData

    /**
     * Together with editCommentId this picks the parent of a new comment: parentCommentId is used
     * first, then editCommentId.
     */
    private var parentCommentId: String? = null

    private var editCommentId: Long? = null

    /**
     * Set by onStickerSelected and cleared as soon as sendComment builds its request, even if the
     * request later fails.
     */
    private var pendingStickerId: String? = null

    /**
     * Written only through setState; the logic here reads stateLiveData through the private
     * currentState instead, so the two can differ.
     */
    var currentState: CommentInputState? = null
        private set

    private var authorName: String? = null

    /**
     * Used as the file location by both camera callbacks; when null, a camera pick adds nothing.
     */
    override var channelName: String? = null

    /**
     * Cached result of getOwnedProducts2; openStickerIcon reuses it, and retryOwnedProducts clears
     * it to force a new fetch.
     */
    internal var ownedProducts: OwnedProductsDto? = null

    init {
        stateLiveData.value = BasicInputState(false, false)
        sendStateLiveData.value = EmptyState
        previewsLiveData.value = emptyList()
    }

    /**
     * Created in attachHashtagHelper and dropped in clearHashtagHelper; while null, the typed text
     * reads as null.
     */
    private var atMentionWatcher: MentionController? = null

    /**
     * Ids sent with each comment; startReply appends without a duplicate check, while startEdit
     * and resetInput clear the list.
     */
    val mentionIds = ArrayList<Long>()

    val stickersHelper = StickerPageViewModel(context, stickersRepository, billingRepository, this)

    val commentDraft = CommentDraft()

    /**
     * Shows the dialogs that checkSubscription triggers on subscriptionVM.
     */
    val subscrState: LiveData<DialogType>
        get() = subscriptionVM.dialogs

    /**
     * Replaces the mention ids with those of the edited comment and switches to MentionInputState
     * carrying its text, keeping keyboard and progress flags. commentId must be numeric, or toLong
     * throws NumberFormatException.
     */
    fun startEdit(
        parentId: String?,
        commentId: String,
        editText: CharSequence?,
        mentions: List<Long>
    ) {
        this.parentCommentId = parentId
        this.editCommentId = commentId.toLong()
        val prevState = currentState()
        mentionIds.clear()
        mentionIds.addAll(mentions)
        stateLiveData.value = MentionInputState(
            openKeyboard = prevState.openKeyboard,
            progress = prevState.progress,
            text = editText,
            mentions = mentions
        )
    }

    /**
     * With a null commentId the state stays BasicInputState, but parentCommentId, authorName and
     * the author's mention id are still recorded.
     */
    fun startReply(parentId: String?, commentId: Long?, authorId: Long, author: String) {
        this.parentCommentId = parentId
        this.editCommentId = commentId
        this.authorName = author
        mentionIds.add(authorId)
        val prevState = currentState()
        if (commentId == null) {
            stateLiveData.value = BasicInputState(
                openKeyboard = prevState.openKeyboard,
                progress = prevState.progress
            )
        } else {
            stateLiveData.value = ReplyInputState(
                openKeyboard = prevState.openKeyboard,
                progress = prevState.progress,
                author = author
            )
        }
    }

    /**
     * True when there is an attachment, non-empty typed text or a stored link; a pending sticker
     * does not count.
     */
    fun updateSendEnabled() {
        sendEnabledLiveData.value =
            !previewsLiveData.value.isNullOrEmpty() ||
            atMentionWatcher?.text?.isNotEmpty() ?: false ||
            commentDraft.getUrl() != null
    }

    /**
     * With an attachment present and no refresh, it signals showImagesSubject; otherwise
     * showGifsSubject. onMediaPickerSelected always passes true.
     */
    fun showGifsIfNeeded(withRefresh: Boolean = false) {
        if (!previewsLiveData.value.isNullOrEmpty() && !withRefresh) {
            showImagesSubject.onNext(MediaKind.GIF)
        } else {
            showGifsSubject.onNext(MediaKind.GIF)
        }
    }

    fun showImagesIfNeeded(withRefresh: Boolean = false) {
        if (!previewsLiveData.value.isNullOrEmpty() && !withRefresh) {
            showImagesSubject.onNext(MediaKind.IMAGES)
        } else {
            showGifsSubject.onNext(MediaKind.IMAGES)
        }
    }

    /**
     * Blocks the mention controller while stickers are shown.
     */
    fun setStickersVisible(visible: Boolean) {
        atMentionWatcher?.setBlocked(visible)
    }

    /**
     * The controller is created only on the first call; later calls reuse it even with a different
     * activity or view, but each call shows the mention chooser again. The hashtag chooser depends
     * on the app feature flag.
     */
    fun attachHashtagHelper(
        activity: FragmentActivity,
        view: View,
        fragmentManager: FragmentManager,
        editText: DEditTextSelectable
    ) {
        if (atMentionWatcher == null) {
            atMentionWatcher = atMentionWatcherFactory.create(
                context = activity,
                rootView = view,
                fragmentManager = fragmentManager,
                editText = editText
            )
        }
        atMentionWatcher?.showMentionChooser(mentionIds, postId)

        if (appRepository.appFeatures().areHashtagsEnabled()) {
            atMentionWatcher?.showHashtagChooser(mentionIds, postId)
        }
    }

    fun clearPreviews() {
        previewsLiveData.value = emptyList()
        updateSendEnabled()
    }

    override fun onImagePicked(dataString: String) {
        addPreview(PhotoAttachment(dataString))
    }

    override fun onCameraImagePicked() {
        channelName?.let { addPreview(PhotoAttachment("file://$it")) }
    }

    override fun onVideoPicked(dataString: String) {
        addPreview(VideoAttachment(dataString))
    }

    /**
     * Replaces any earlier attachment, then recomputes whether Send is enabled.
     */
    private fun addPreview(item: ExifOrientation) {
        previewsLiveData.value = listOf(item)
        updateSendEnabled()
    }

    /**
     * Runs only from EmptyState; setting UnavailableState first makes repeated taps do nothing
     * while loading. The coroutine uses the cached products if present, else fetches, and then
     * switches to Main because LiveData.value must be set on the main thread. A failure returns to
     * EmptyState so the next tap tries again.
     */
    fun openStickerIcon() {
        val productsState = sendStateLiveData.value
        if (productsState is EmptyState) {
            sendStateLiveData.value = UnavailableState
            GlobalScope.launch {
                val stickersResponse =
                    ownedProducts?.let { Result.Success(it) }
                        ?: billingService.getOwnedProducts2()

                withContext(Dispatchers.Main) {
                    stickersResponse.foldTo({ error ->
                        sendStateLiveData.value = EmptyState
                        Logger2.error(TAG, error.errorMessage)
                        error.exception?.printStackTrace()
                    }, {
                        ownedProducts = it
                        sendStateLiveData.value = LoadedState(it)
                    })
                }
            }
        }
    }

    /**
     * When isEmailConfirmationRequired returns true, the paywall check runs; when it returns
     * false, the confirm-email dialog is shown and access is denied. A post missing from the
     * cache, or one without metadata, counts as not subscriber-only.
     */
    fun checkSubscription(): Boolean {
        val emailConfirmed = subscriptionVM.isEmailConfirmationRequired()
        val hasAccess = if (emailConfirmed) {
            val post: WallPost? = postsV2Cache.getPost(postId.toString())
            val isPaywalled = post?.metadata?.subscriberOnly ?: false
            if (isPaywalled && !subscriptionVM.hasActiveSubscription()) {
                subscriptionVM.showSubscriptionDialog()
                false
            } else {
                true
            }
        } else {
            subscriptionVM.showConfirmEmailDialog()
            false
        }

        loadingLiveData.value = hasAccess
        return hasAccess
    }

    override fun onGifPicked(gifResult: GifResult) {
        addPreview(GifCommentItem(gifResult))
    }

    /**
     * Sends text, the single attachment, a pending sticker and the stored link in one create
     * request. The callback clears previews, and handleRequestResult then calls resetInput.
     */
    fun sendComment() {
        if (!checkSubscription()) {
            return
        }
        val mentions = atMentionWatcher?.text
        val localPreviews = previewsLiveData.value ?: emptyList()
        val hasPreviews = localPreviews.isNotEmpty()
        val hasNonMediaContent = commentDraft.getUrl() != null

        // A sticker alone is enough to send, which is why onStickerSelected can send at once.
        if (mentions.isNullOrEmpty() && !hasPreviews && !hasNonMediaContent && pendingStickerId == null) {
            return
        }
        // Taken from the attachment type's name in lowercase, e.g. a type named GIF becomes "gif";
        // null when there is no attachment.
        val mediaType =
            if (localPreviews.isNotEmpty()) localPreviews[0].type.name.lowercase() else null

        val request = CreateCommentRequest(
            content = mentions?.toString(), mediaType = mediaType, stickerId = pendingStickerId,
            mentions = mentionIds, externalLinkUrl = commentDraft.getUrl()
        )
        pendingStickerId = null
        val mediaFiles = mutableListOf<UploadMediaFile>()
        // Only the first preview is uploaded. GIFs are sent by id with a provider, a photo's bytes
        // are read lazily through the lambda, and a video is sent as a resolved file.
        if (hasPreviews) {
            val itemid = localPreviews[0]
            if (itemid is GifCommentItem) {
                request.setGifProvider("giphy")
                request.setGifIds(arrayOf(itemid.gifResult.id).toList())
                mediaFiles.add(UploadMediaFile.createGif(itemid.gifResult.id))
            } else if (itemid is PhotoAttachment) {
                mediaFiles.add(UploadMediaFile.createImage("") { itemid.readBytes(context) })
            } else if (itemid is VideoAttachment) {
                mediaFiles.add(UploadMediaFile.createVideo(itemid.resolveFile(context)))
            }
        }
        // Example: startReply(null, 42, ...) leaves parentCommentId null, so the parent is "42";
        // startReply("7", 42, ...) gives "7".
        val replyId = parentCommentId ?: editCommentId?.toString()
        // Marks the upload as started at 0% only when there is media; reportProgress then
        // publishes each percent.
        if (mediaFiles.size > 0) {
            discipleEventBus.publish(InAppEvent.CommentUploadProgress(true, 0))
        }
        setLoading(true)
        subscribeRequest(
            commentsRepositoryV2.createCommentWithMedia(
                assetType = assetType.name,
                assetId = postId.toString(),
                parentId = replyId,
                request = request,
                files = mediaFiles,
                progressListener = object : UploadProgressListener {
                    override fun reportProgress(percent: Int) {
                        discipleEventBus.publish(InAppEvent.CommentUploadProgress(true, percent))
                    }
                })
        ) { getPreviewsLiveData().value = emptyList() }
    }

    override fun onPackSelected(it: StickerPackData) {
        stickerPackSubject.onNext(it)
    }

    /**
     * Sends at once, together with any text and attachment already entered.
     */
    override fun onStickerSelected(stickerPack: StickerPackData, sticker: StickerData) {
        pendingStickerId = sticker.id
        sendComment()
    }

    override fun onCameraVideoPicked() {
        channelName?.let { addPreview(VideoAttachment(it)) }
    }

    /**
     * Clears Rx subscriptions only; a coroutine started by openStickerIcon is not tied to them.
     */
    fun release() {
        disposables.clear()
        previewCardRepository.unsubscribe()
    }

    /**
     * Link cards reach commentDraft only through this stream, so it has to be subscribed for
     * previews to show; errors are reported, not shown.
     */
    fun loadCardPreview() {
        val subs = previewCardRepository.onCardLoaded()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onCardPreviewLoaded(it) }, { logCardError(it) })
        disposables.add(subs)
    }

    /**
     * subscribeToChannel yields a target or null, and null does nothing. The getLinkPreview result
     * is only logged, and errors are passed to messagePipe. The URL is stored at once, before any
     * card arrives.
     */
    private fun loadLinkPreview(url: String) {
        previewCardRepository.subscribeToChannel(url)?.let { target ->
            val observable = previewCardRepository.getLinkPreview(target)
            val subscription = observable.subscribe({ logPreviewResult(it) }) {
                messagePipe.publish(it)
            }
            disposables.add(subscription)
            commentDraft.setUrl(target)
        }
    }

    /**
     * Consumes Back only while the sticker panel state is not EmptyState, closing it.
     */
    fun handleBack(): Boolean = if (hasSendState()) {
        hideSendState()
        true
    } else {
        false
    }

    /**
     * Only records the value; the widget's LiveData is not changed.
     */
    fun setState(state: CommentInputState) {
        currentState = state
    }

    /**
     * Keeps the state's subtype and fields and swaps only progress; turning progress off also
     * announces that no upload is running.
     */
    private fun setLoading(loading: Boolean) {
        val prev = currentState()
        stateLiveData.value = when (prev) {
            is BasicInputState -> BasicInputState(prev.openKeyboard, loading)
            is MentionInputState -> MentionInputState(
                prev.openKeyboard,
                loading,
                prev.text,
                prev.mentions
            )
            is ReplyInputState -> ReplyInputState(prev.openKeyboard, loading, prev.author)
        }

        if (!loading) {
            discipleEventBus.publish(InAppEvent.CommentUploadProgress(false, 0))
        }
    }

    /**
     * The next attachHashtagHelper call then creates a new controller.
     */
    fun clearHashtagHelper() {
        atMentionWatcher?.dismiss()
        atMentionWatcher = null
    }

    /**
     * The URL falls back from Open Graph to canonical to an empty string; Uri.parse("") has a null
     * host. The result overwrites the URL that loadLinkPreview stored.
     */
    private fun onCardPreviewLoaded(data: CardPreviewResponse) {
        val link = data.externalLink ?: return
        val url = link.ogMetadata?.url ?: link.canonicalUrl ?: ""
        val title = link.ogMetadata?.title
        val host = Uri.parse(url).host
        val photo = link.ogMetadata?.image
        commentDraft.setLinkPreview(
            LinkPreviewData(title, host, photo)
        )
        commentDraft.setUrl(url)
    }

    private fun logCardError(throwable: Throwable) {
        reportException(CommentInputWidgetVM::class, throwable, "previewCardRepository.onCardLoaded()")
    }

    /**
     * Both outcomes are logged at error level.
     */
    private fun logPreviewResult(link: Result<BasicError, Any>) {
        when {
            link.isFailure-> Logger2.error(TAG, "preview loading error")
            else -> Logger2.error(TAG, "preview loaded")
        }
    }

    /**
     * Falls back to a closed, idle BasicInputState when no state was set.
     */
    private fun currentState() =
        stateLiveData.value ?: BasicInputState(openKeyboard = false, progress = false)

    /**
     * State functions: those provide info about state.
     */
    internal fun hasSendState() = sendStateLiveData.value != EmptyState

    // True while an edit, a link preview, typed text or an attachment is pending
    fun hasPendingInput(): Boolean =
        editCommentId != null ||
            commentDraft.getLinkPreview().value != null ||
            atMentionWatcher?.text != null ||
            !previewsLiveData.value.isNullOrEmpty()

    /**
     * Clears targets, the sticker panel, the link and attachments. The text in the mention
     * controller and pendingStickerId are left alone.
     */
    fun resetInput() {
        val prevState = currentState()
        sendStateLiveData.value = EmptyState
        editCommentId = null
        parentCommentId = null
        stateLiveData.value = BasicInputState(
            openKeyboard = prevState.openKeyboard,
            progress = false
        )

        hideStickersSubject.onNext(true)
        discipleEventBus.publish(InAppEvent.CommentUploadProgress(false, 0))
        commentDraft.setLinkPreview(null)
        commentDraft.setUrl(null)
        mentionIds.clear()

        previewsLiveData.value = emptyList()
    }

    fun retryOwnedProducts() {
        ownedProducts = null
        openStickerIcon()
    }

    /**
     * Announces the edited id, then clears the link and targets. postValue applies the null
     * preview later, on the main thread, while mention ids and attachments are kept.
     */
    fun cancelEdit() {
        editCommentId?.let {
            getPostIdObservable().onNext(it)
        }

        commentDraft.getLinkPreview().postValue(null)
        commentDraft.setUrl(null)

        hideStickersSubject.onNext(true)
        parentCommentId = null
        editCommentId = null

        val prevState = currentState()
        stateLiveData.value = BasicInputState(
            openKeyboard = prevState.openKeyboard,
            progress = prevState.progress
        )
    }

    /**
     * Toggles the sticker panel; taps during UnavailableState (loading) are ignored.
     */
    fun onStickerIconClicked() {
        when (sendStateLiveData.value ?: EmptyState) {
            is EmptyState -> openStickerIcon()
            is UnavailableState -> {
            }
            is LoadedState -> hideSendState()
        }
    }

    fun hideSendState() {
        sendStateLiveData.value = EmptyState
    }

    /**
     * Drops the targets like cancelEdit but leaves the link, mention ids (including a reply
     * author's) and the stickers untouched.
     */
    fun clearReplyTarget() {
        editCommentId = null
        parentCommentId = null
        val prevState = currentState() // get the rest of the prev state
        stateLiveData.value = BasicInputState(
            openKeyboard = prevState.openKeyboard,
            progress = prevState.progress
        )
    }

    /**
     * Any other MediaKind is ignored.
     */
    fun onMediaPickerSelected(mediaPicker: MediaKind) {
        when (mediaPicker) {
            MediaKind.GIF -> showGifsIfNeeded(true)
            MediaKind.IMAGES -> showImagesIfNeeded(true)
            else -> {}
        }
    }

    /**
     * The request runs on the scheduler from Schedulers and results are delivered on the one from
     * AndroidSchedulers; the subscription is kept in disposables so release cancels it.
     */
    fun <O> subscribeRequest(
        observable: Observable<Result<BasicError, O & Any>>,
        function: ((O & Any) -> Unit)?
    ) {
        // subscribeOn affects the whole upstream wherever it appears, so the request still runs on
        // io, and observeOn delivers results on the main thread.
        val subs = observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ handleRequestResult(function, it) }, { handleRequestError(it) })
        disposables.add(subs)
    }

    /**
     * Edits need non-empty text and an editCommentId; otherwise it returns without a request. Only
     * text and mention ids are sent, and parent is true when a parentCommentId is set.
     */
    fun updateComment() {
        if (!checkSubscription()) {
            return
        }
        val mentions = atMentionWatcher?.text?.takeIf { !it.isEmpty() } ?: return
        val editedReplyId = editCommentId ?: return
        setLoading(true)
        subscribeRequest(
            commentsRepositoryV2.createReply(
                sourceId = editedReplyId.toString(),
                request = CreateCommentRequest(content = mentions.toString(), mentions = mentionIds),
                parent = parentCommentId != null
            ),
            null
        )
    }

    /**
     * A Left result only clears progress and keeps the input. A Right result runs the callback,
     * then resetInput, which also clears progress.
     */
    private fun <T> handleRequestResult(
        function: ((T) -> Unit)?,
        reportResult: Result<BasicError, T>
    ) {
        reportResult.fold(
            fnL = {
                setLoading(false)
            },
            fnR = {
                function?.invoke(it)
                resetInput()
            }
        )
    }

    /**
     * A stream error clears progress and keeps the input, so the user can send again.
     */
    private fun handleRequestError(throwable: Throwable) {
        setLoading(false)
    }

    companion object {
        internal val TAG: String = CommentInputWidgetVM::class.java.name
    }
}

/** The text typed so far, null before the input is attached. */
private val MentionController.text: String? get() = getText()

/** The kind of media an attachment holds. */
private val ExifOrientation.type get() = getType()
