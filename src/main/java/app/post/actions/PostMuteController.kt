/*
 * Changes whether notifications for a post are blocked and reports success through showMessage.
 * setPostMuted picks one repository call from the current muted flag, runs it on the io scheduler,
 * delivers the result on the main thread, and passes the subscription to requestTrash. The success
 * handlers show a localized string from context, while the error handlers only run handleError.
 */
package app.post.actions

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.disposable.DisposableOwner
import app.feed.posts.PostRepository2
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import messaging.MessagePipe
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class PostMuteController(
    private val context: Context,
    private val requestTrash: DisposableOwner,
    private val postsRepository: PostRepository2,
    override val message: MutableLiveData<MessagePipe.CommentMessage>
) : MessagePipe {

    fun setPostMuted(postId: String, muted: Boolean?) {

        // Only an explicit true deletes the block; false and null both take the getPostUrl branch.
        val disposable = if (muted == true) {
            postsRepository.deletePostNotificationBlock(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onDeleteSuccess(it) }, { onDeleteError(it) })

        } else {
            postsRepository.getPostUrl(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onMuteSuccess(it) }, { onMuteError(it) })

        }
        requestTrash.dispose(
            disposable
        )
    }

    private fun onDeleteSuccess(result: Result<BasicError, String>) {
        // The string resource is looked up on the main thread when the result arrives, using the
        // injected context.
        result.handleResult {
            showMessage(
                context.getString(R.string.success_unmute)
            )
        }
    }

    private fun onDeleteError(e: Throwable) {
        // no extra handling on failure
        e.handleError { }
    }

    private fun onMuteSuccess(result: Result<BasicError, String>) {
        result.handleResult {
            showMessage(
                context.getString(R.string.success_mute)
            )
        }
    }

    private fun onMuteError(e: Throwable) {
        // no extra handling on failure
        e.handleError { }
    }
}
