/*
 * Holds the comment input widget for one post and drives it from the screen. It forwards reply and
 * edit requests, starts and releases the card preview with resume and pause, and attaches the
 * hashtag helper. Every constructor argument is only passed through to the widget, and this
 * ViewModel is handed over as the widget's message pipe.
 */
package addcomment

import app.account.AccountApi
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import subscription.SubscriptionService
import cache.PostCache
import app.comments.widget.CommentInputWidgetVM
import app.comments2.CommentsService
import app.disposable.DisposableOwner
import app.inapp.events.InAppEventHub
import io.reactivex.disposables.CompositeDisposable
import messaging.MessagePipe
import app.stickers2.StickerRepository
import app.subscription.BillingClient as BillingRepository
import app.subscription3.SubscriptionDialogs
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2
import uk.co.valroro.model.AssetType
import uk.co.valroro.theme.widget.text.DEditTextSelectable

class CommentInputViewModel(context: Context,
                            postId: Long,
                            assetType: AssetType,
                            stickersRepository: StickerRepository,
                            commentsRepositoryV2: CommentsService,
                            appRepository: AppRepository,
                            billingService: SubscriptionService,
                            billingRepository: BillingRepository,
                            accountRepository: AccountApi,
                            previewCardRepository: PreviewCardRepository2,
                            discipleEventBus: InAppEventHub,
                            postsV2Cache: PostCache,
                            subscriptionVM: SubscriptionDialogs) : ViewModel(), MessagePipe, DisposableOwner {

    override val trash = CompositeDisposable()

    /**
     * Receives the widget's messages, since the widget is built with messagePipe = this.
     */
    override val message = MutableLiveData<MessagePipe.CommentMessage>()

    val widgetVM = CommentInputWidgetVM(
            assetType,
            context,
            stickersRepository,
            commentsRepositoryV2,
            appRepository,
            postId,
            accountRepository,
            billingService,
            billingRepository,
            previewCardRepository,
            messagePipe = this,
            discipleEventBus = discipleEventBus,
            postsV2Cache = postsV2Cache,
            subscriptionVM = subscriptionVM)

    /**
     * Starts a reply in the widget to the given comment, passing its text, id and author.
     */
    fun onCommentSent(text: String?, commentId: Long, userId: Long, author: String) {
        widgetVM.startReply(text, commentId, userId, author)
    }

    /**
     * Hands the comment's id, text and mentions to the widget's edit mode.
     */
    fun onReplySent(text: String?, commentId: String, commentText: CharSequence?, mentions: List<Long>) {
        widgetVM.startEdit(text, commentId, commentText, mentions)
    }

    fun getPostIdSubject() = widgetVM.getPostIdObservable()

    /**
     * Loads the widget's card preview; pause releases the widget again.
     */
    fun resume() {
        widgetVM.loadCardPreview()
    }

    fun pause() {
        widgetVM.release()
    }

    /**
     * Attaches the widget's hashtag helper to the edit text, passing the activity, view and
     * fragment manager it needs.
     */
    fun showPicker(activity: FragmentActivity, view: View, fragmentManager: FragmentManager,
                   editText: DEditTextSelectable) {
        widgetVM.attachHashtagHelper(activity, view, fragmentManager, editText)
    }
}
