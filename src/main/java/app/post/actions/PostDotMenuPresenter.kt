/*
 * Builds a post's three-dot menu from the post's current notification-block state.
 * subscribeToNotificationBlock resets the menu VM, fetches the block flag on the io scheduler and
 * hands it to handleMuteResult on the main thread, which turns it into menu items. A failed Result
 * or a stream error dismisses the menu instead. The subscription is passed to requestTrash.
 */
package app.post.actions

import androidx.lifecycle.MutableLiveData
import app.account.AccountApi
import app.disposable.DisposableOwner
import app.feed.posts.PostRepository2
import core.kernel.Result
import dotmenu.DotMenuAction
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import messaging.MessagePipe
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class PostDotMenuPresenter (
    private val requestTrash: DisposableOwner,
    private val accountRepository: AccountApi,
    private val postsRepository: PostRepository2,
    private val dotMenuWidgetVM: DotMenuWidgetVM,
    override val message: MutableLiveData<MessagePipe.CommentMessage>)
    : MessagePipe {

    fun subscribeToNotificationBlock(postId: String, displayName : String?) {
        dotMenuWidgetVM.reset()
        val disposable = postsRepository.getPostNotificationBlock(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { handleMuteResult(displayName, it)},
                { handleMuteError(it)}
            )
        requestTrash.dispose(
            disposable
        )
    }

    private fun handleMuteResult(displayName: String?, result: Result<BasicError, Boolean>) {
        result.handleResult {
            val account = accountRepository.getCurrentAccount()
            // Ownership is decided only by comparing the given display name with the current
            // account's.
            val isOwnPost = (account?.displayName == displayName)
            // When the flag is true the item reads Unmute, otherwise Mute; the same flag is also
            // passed to setItems.
            val title =  if (it) "Unmute notifications" else "Mute notifications"
            val list = arrayListOf<DotMenuItem>()
            // The notification toggle is always the first item, ahead of the ownership-dependent
            // actions.
            list.add(DotMenuItem(DotMenuAction.BLOCK_POST_NOTIFICATIONS, true, true, title))
            // Own posts can be edited or deleted, other posts can only be reported
            if (!isOwnPost){
                list.add(DotMenuItem(DotMenuAction.REPORT_POST, true, true))
            }
            else {
                list.add(DotMenuItem(DotMenuAction.EDIT_POST, true, true))
                list.add(DotMenuItem(DotMenuAction.DELETE_POST, true, true))
            }
            dotMenuWidgetVM.setItems(it, list)
        }.withErrorFallback {
            dotMenuWidgetVM.dismiss()
        }
    }

    private fun handleMuteError (e: Throwable){
            // Stream errors likewise close the menu.
            e.handleError {
                dotMenuWidgetVM.dismiss()
            }
    }
}
