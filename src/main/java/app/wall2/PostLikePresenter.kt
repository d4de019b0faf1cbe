package app.wall2

import androidx.lifecycle.MutableLiveData
import messaging.MessagePipe
import app.disposable.DisposableOwner
import app.social.SocialModel
import app.wall.WallPostVM
import app.wall.applySocialActions
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.feed.posts.PostRepository2
import app.feed.posts.WallPost
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers

class PostLikePresenter(
        val requestTrash: DisposableOwner,
        val postRepository: PostRepository2,
        private val wallWidgetVM: WallPostVM,
        override val message: MutableLiveData<MessagePipe.CommentMessage>
) : MessagePipe
{

    /**
     * Toggles the like on a post; while a previous toggle is still processing,
     * only a message is shown.
     */
    fun toggleLike(postId: String, liked: Boolean) {
        val socialActionsVM = wallWidgetVM.socialActionsVM

        if (socialActionsVM.isProcessing())
            showMessage("Processing....")
        else {
            // The flag is set before the request starts, so a second tap during the request only
            // shows the message.
            socialActionsVM.setProcessing(true)

            // liked is the post's state before the tap: an unliked post is liked (deletePost sends
            // the like), a liked one unliked (getPostById deletes it).
            val loadSocialData = if (!liked)
                postRepository.deletePost(postId)
            else
                postRepository.getPostById(postId)

            val call = loadSocialData
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { onLikeSuccess(socialActionsVM, it) },
                            { onLikeError(socialActionsVM,it) })

            requestTrash.dispose(call)
        }
    }

    private fun onLikeSuccess(socialModel: SocialModel
                              , result: Result<BasicError, WallPost>
    ) {
        // The post and its social actions are updated only when the result holds a post. Otherwise
        // handleResult deals with it.
        result.handleResult {
            wallPost ->
            applySocialActions(socialModel, wallPost.metadata)
            wallWidgetVM.post = wallPost
        }
        // This runs for success and error results alike, so the next toggle is unblocked either
        // way.
        socialModel.setProcessing(false)
    }

    private fun onLikeError(socialModel: SocialModel, it: Throwable) {
        // On a thrown error the flag is cleared only inside the handleError callback.
        it.handleError { socialModel.setProcessing(false) }
    }
}
