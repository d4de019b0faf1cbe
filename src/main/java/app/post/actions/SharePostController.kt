/*
 * Requests a share link for a post and hands it to the caller's callback, using socialModel's
 * loading flag so that only one request runs at a time. The flag is set before the request and
 * cleared in both the result handler and the error handler.
 */
package app.post.actions

import androidx.lifecycle.MutableLiveData
import app.disposable.DisposableOwner
import app.feed.posts.PostRepository2
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import messaging.MessagePipe
import app.social.SocialModel
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink

class SharePostController(
    private val requestTrash: DisposableOwner,
    private val postRepository: PostRepository2,
    private val socialModel: SocialModel?,
    override val message: MutableLiveData<MessagePipe.CommentMessage>
) : MessagePipe {

    fun requestShareLink(postId: String, onShareLink: (ShareLink) -> Unit) {


        when {
            // With no social model, nothing is requested; a code-0 BasicError is shown.
            socialModel == null -> showBasicError(BasicError(0, "Missing social model"))

            // A request in flight makes further calls only show a notice.
            socialModel.isLoading -> showMessage("Processing....")
            else -> {
                socialModel.setLoading(true)
                val disposable = postRepository.createShareLink(postId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { onShareLinkResult(it, onShareLink) },
                        { onShareLinkError(it) }
                    )
                requestTrash.dispose(
                    disposable
                )
            }
        }
    }

    private fun onShareLinkResult(result: Result<BasicError, ShareLink>, onShareLink: (ShareLink) -> Unit) {
        result.handleResult(onShareLink)
        // Cleared after the callback runs; !! holds since only the else branch subscribes, and the
        // val cannot become null.
        socialModel!!.setLoading(false)
    }

    private fun onShareLinkError(e: Throwable) {
        e.handleError {
            socialModel!!.setLoading(false)
        }
    }

}
