/*
 * Backs the group members screen: it accepts or declines join requests, cancels outgoing friend
 * requests and applies app-wide friend changes to the list. Each call checks the item type and
 * runs the repository call. On success it updates the list through actions, and membership changes
 * also publish a MemberEvent. On failure the error goes to onApiError before the rows are
 * restored.
 */
package app.groupmembers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import events.EventBus
import events.FriendChangedEvent
import friendrequests.FriendRequestManager
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import app.inapp.events.MembershipAction
import core.kernel.Result
import app.members.MembersApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import messaging.MessagePipe
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.Relationship

class MembersViewModel(
    val membersRepository: MembersApi,
    private val friendRequestsRepository: FriendRequestManager,
    discipleEventBus: InAppEventHub
) : ViewModel(), MessagePipe {
    val eventBus: InAppEventHub = discipleEventBus
    private val disposables = CompositeDisposable()

    /**
     * All list changes go through this object, which is built with this view model and the members
     * repository.
     */
    val actions = GroupMembersViewModel(this, membersRepository)

    override val message: MutableLiveData<MessagePipe.CommentMessage> = MutableLiveData()

    init {
        // A friend change from anywhere in the app passes the changed friend to replaceFriend.
        disposables.add(EventBus.eventsOfType(FriendChangedEvent::class.java)
            .subscribe { onGroupEvent(it) })
    }

    fun declineMember(groupId: String, element: MemberListItem) {
        // Items that are not membership requests are ignored.
        if (element is MemberListItem.MembershipRequestItem) {
            val userId = element.membershipRequest.user.id
            membersRepository.declineMembershipRequest(groupId, userId)
                .subscribe { sendDeclineRequest(element, groupId, userId, it) }
        }
    }

    fun acceptMember(groupId: String, element: MemberListItem) {
        if (element is MemberListItem.MembershipRequestItem) {
            val userId = element.membershipRequest.user.id
            membersRepository.approveMembershipRequest(groupId, userId)
                .subscribe { sendAcceptRequest(element, groupId, userId, it) }
        }
    }

    fun cancelFriendRequest(element: MemberListItem) {
        if (element is MemberListItem.FriendItem) {
            // The relationship is reset only when the cancel call succeeds; an error is reported,
            // and the unchanged row is shown again so it loses its progress bar.
            friendRequestsRepository.cancelFriendRequest(element.friend.id.toLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> result.fold({ this.onApiError(it.basicError); actions.replaceFriend(element.friend) }, { removeFriendRequest(element, result) }) }
        }
    }

    private fun removeFriendRequest(element: MemberListItem.FriendItem, result: Result<*, *>) {
        // The relationship is changed on the friend object itself, and the row is then replaced so
        // its status area is re-bound with NO_RELATION.
        element.friend.relationship = Relationship.NO_RELATION
        actions.replaceFriend(element.friend)
    }

    private fun sendAcceptRequest(
        element: MemberListItem,
        groupId: String,
        userId: String,
        result: Result<BasicError, Boolean>
    ) {
        // The first branch gets the BasicError, the second the success value.
        result.fold(
            { this.onApiError(it); actions.showMembershipRequestsAgain() },
            {
                // An accepted user becomes a member, so besides dropping the request row, the
                // first page of members is loaded again.
                actions.removeMembershipRequest(element.id)
                actions.refreshFirstPageOfGroupMembers(groupId)
                // The event carries ACCEPT with the group and user ids for subscribers of the hub.
                eventBus.publish(InAppEvent.MemberEvent(MembershipAction.ACCEPT, groupId, userId))
            }
        )
    }

    private fun sendDeclineRequest(
        element: MemberListItem,
        groupId: String,
        userId: String,
        result: Result<BasicError, Boolean>
    ) {
        // On error the request rows are shown again, so the row gets its buttons back for a retry.
        result.fold(
            { this.onApiError(it); actions.showMembershipRequestsAgain() },
            {
                actions.removeMembershipRequest(element.id)
                // Unlike accept, the member list is not reloaded; only the request row goes.
                eventBus.publish(InAppEvent.MemberEvent(MembershipAction.DECLINE, groupId, userId))
            }
        )
    }

    private fun onGroupEvent(event: FriendChangedEvent) {
        // The event's friend object is handed to replaceFriend as it is.
        actions.replaceFriend(event.friend)
    }

    /**
     * Disposes the friend-event subscription when the view model is discarded.
     */
    override fun onCleared() = disposables.clear()
}
