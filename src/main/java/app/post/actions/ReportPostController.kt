/*
 * Shows a report dialog and sends the entered reason for the post to the repository. reportPost
 * returns a CompositeDisposable at once; it stays empty until the user submits, then holds each
 * submission's subscription.
 */
package app.post.actions

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import app.dialog.buildReportDialog
import app.feed.posts.PostRepository2
import app.music.player.ErrorDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import messaging.MessagePipe
import app.util.isAlive
import uk.co.valroro.dadaf.R

class ReportPostController(
    private val activity: Activity,
    private val postsRepository: PostRepository2,
    override val message: MutableLiveData<MessagePipe.CommentMessage>
) : MessagePipe {

    fun reportPost(postId: String): Disposable {

        val disposables = CompositeDisposable()
        val title = activity.getString(R.string.report_post_title)
        // This local shadows the message LiveData property inside reportPost; it is only the
        // dialog body text.
        val message = activity.getString(R.string.report_post_msg)
        val hint = activity.getString(R.string.post_report_text_hint)

        activity.buildReportDialog(
            title,
            message,
            hint
        ) { reason ->

            val request = postsRepository.reportPost(reason, postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            val disposable = request.subscribe({
                // fold's first branch and the stream error handler both show ErrorDialog only
                // while the activity is alive; the second branch posts the confirmation.
                it.fold(
                    { if (activity.isAlive()) ErrorDialog(activity).show() },
                    { showMessage(activity.getString(R.string.report_post_confirmation)) }
                )
            }, { if (activity.isAlive()) ErrorDialog(activity).show() })
            disposables.add(disposable)
        }
        return disposables
    }
}
