package app.comment

import messaging.MessagePipe
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util.isAlive
import app.comments2.CommentsService
import app.music.player.ErrorDialog
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class DeleteCommentController(
        val context: Context,
        private val commentsRepositoryV2: CommentsService,
        override val message: MutableLiveData<MessagePipe.CommentMessage>
) : MessagePipe {

    /**
     * The returned Disposable is dropped, which is why CheckResult is suppressed. Nothing here
     * cancels the request once it has started.
     */
    @SuppressLint("CheckResult")
    fun deleteComment(commentId: String, success: () -> Unit) {
        commentsRepositoryV2
                .deleteComment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    handleDeleteResult(this, success) { result }
                }

    }

    private fun handleDeleteResult(deleteController: DeleteCommentController,
                                   success: () -> Unit, f: () -> Result<BasicError, String>) {
        // fold runs the first lambda for the error side and the second for the success side.
        // Exactly one of them runs.
        f().fold(
                { basicError ->
                    if (context.isAlive()) {
                        // The cast requires the context to be an Activity whenever a delete fails
                        // while the context is alive.
                        ErrorDialog(context as Activity).show()
                    }
                },
                {
                    deleteController.apply {
                        val msg = context.getString(R.string.delete_comment_confirmation)
                        showMessage(msg)
                    }
                    // Runs only after a successful delete, and after the confirmation message has
                    // been sent.
                    success()
                }
        )
    }
}
