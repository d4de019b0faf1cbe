/*
 * Builds the three-dot menu for one comment and hands it to DotMenuWidgetVM. The entries depend on
 * whether the signed-in account wrote the comment: other users get Report, and the author gets
 * Edit and then Delete. Every menu then ends with a block-notifications entry. Items appear in the
 * order they are added.
 */
package app.comment

import messaging.MessagePipe
import androidx.lifecycle.MutableLiveData
import app.account.AccountApi
import app.comments.widget.CommentData
import dotmenu.DotMenuAction
import dotmenu.DotMenuItem
import dotmenu.DotMenuWidgetVM

class CommentMenuPresenter(
        private val accountRepository: AccountApi,
        private val dotMenuWidgetVM: DotMenuWidgetVM,
        override val message: MutableLiveData<MessagePipe.CommentMessage>
) : MessagePipe {

    fun showCommentMenu(comment: CommentData) {
        val actions: MutableList<DotMenuItem> = mutableListOf()
        val currentAccount = accountRepository.getCurrentAccount()
        // Compares the account id string with authorId.toString(). For example, authorId 17 and
        // account id "17" make this true. If there is no current account, null never equals the
        // string, so the user is treated as a non-author and sees Report.
        val isCurrentUserAuthor = currentAccount?.id == comment.authorId.toString()
        if (!isCurrentUserAuthor) {
            actions.add(DotMenuItem(
                    action = DotMenuAction.REPORT_COMMENT,
                    showTitle = true,
                    showIcon = true))
        } else {
            actions.add(DotMenuItem(
                    action = DotMenuAction.EDIT_COMMENT,
                    showTitle = true,
                    showIcon = true))
            actions.add(DotMenuItem(
                    action = DotMenuAction.DELETE_COMMENT,
                    showTitle = true,
                    showIcon = true))
        }

        // BLOCK COMMENT NOTIFICATIONS.
        actions.add(DotMenuItem(action = DotMenuAction.BLOCK_POST_NOTIFICATIONS,
                showIcon = false,
                showTitle = false,
                iconName = "block"))

        dotMenuWidgetVM.showItems(false, actions)
    }
}
