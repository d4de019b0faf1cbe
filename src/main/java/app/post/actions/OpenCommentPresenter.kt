/*
 * Forwards open-comment requests to the injected callback, tagged POST_UPDATED.
 */
package app.post.actions

import androidx.lifecycle.MutableLiveData
import app.tabs.ActivityRequest
import messaging.MessagePipe

class OpenCommentPresenter(private val onOpenComment: (Long, Boolean, ActivityRequest) -> Unit, override val message: MutableLiveData<MessagePipe.CommentMessage>) : MessagePipe{



    fun openComment(postId: String, hasComment: Boolean) {
        // toLong throws NumberFormatException when postId is not a plain number.
        onOpenComment(postId.toLong(), hasComment, ActivityRequest.POST_UPDATED)
    }
}
