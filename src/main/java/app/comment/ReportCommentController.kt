package app.comment

import messaging.MessagePipe
import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.util.isAlive
import app.comments2.CommentsService
import app.dialog.buildReportDialog
import app.identity.Report
import app.music.player.ErrorDialog
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class ReportCommentController(
        val context: Context,
        val commentsRepositoryV2: CommentsService,
        override val message: MutableLiveData<MessagePipe.CommentMessage>
) : MessagePipe {

    fun reportComment(postId: String) {
        val title = context.resources.getString(R.string.report_comment_title)
        val msg = context.resources.getString(R.string.report_comment_msg)
        val hint = context.resources.getString(R.string.post_report_text_hint)

        // The lambda receives the reason the user entered. No request is made unless the dialog
        // invokes it.
        context.buildReportDialog(title, msg, hint) { reason ->
            commentsRepositoryV2.reportComment(reason, postId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        handleReportResult(this) { result }
                    }
        }
    }

    private fun handleReportResult(reportController: ReportCommentController,
                                   f: () -> Result<BasicError, Report>) {
        // The Report returned on success is ignored; only a confirmation string is shown.
        f().fold(
                { basicError ->
                    if (context.isAlive()) {
                        // The cast requires the context to be an Activity when a report fails
                        // while the context is alive.
                        ErrorDialog(context as Activity).show()
                    }
                },
                {
                    reportController.apply {
                        val msg = context.getString(R.string.report_post_confirmation)
                        showMessage(msg)
                    }
                })
    }
}
