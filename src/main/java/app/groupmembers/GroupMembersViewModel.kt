/*
 * Keeps two paged lists for a member screen, membership requests and members, in MutableLiveData
 * and exposes them merged into one row list. Each load method subscribes to a MembersApi call and
 * passes its Result to an apply method. That method posts the error to the message pipe, or
 * replaces, appends to or merges the stored page. Next-page loads need a stored page with a
 * cursor. Once the request list reaches its last page, the group members are fetched again.
 * Removing a request or replacing a friend edits the stored page without a new fetch.
 */
package app.groupmembers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.identity.ListWithNextPage
import app.logging.reportException
import app.members.MembersApi
import messaging.MessagePipe

import core.kernel.Result
import core.kernel.combineWith

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest

class GroupMembersViewModel(
    val messagePipe: MessagePipe,
    val membersRepository: MembersApi
) {
    /**
     * Current members page, null until a load succeeds; its nextPage cursor is what
     * loadNextFriendsPage follows.
     */
    private var friendsPage = MutableLiveData<ListWithNextPage<Friend>>()
    private var requestsPage = MutableLiveData<ListWithNextPage<GroupMembershipRequest>>()

    /**
     * Built by combineWith from both pages through buildItems, so request rows always come before
     * member rows.
     */
    val items: LiveData<ArrayList<MemberListItem>> =
        requestsPage.combineWith(friendsPage, MemberItemsMerger::buildItems)

    fun loadCurrentFriends() {
        membersRepository.getAppNewMembers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> applyCurrentFriendsResult(result) }
    }

    fun loadEventMembers(eventId: String) {
        // No scheduler is set here, so the result may arrive off the main thread; the apply method
        // uses postValue, which LiveData accepts from any thread.
        membersRepository.getEventMembers(eventId).subscribe { result ->
            applyEventMembersResult(result)
        }
    }

    fun loadGroupMemberList(groupId: String) {
        membersRepository.getGroupAdminMembers(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result: Result<BasicError,
                    ListWithNextPage<Friend>> ->
                applyGroupMembersPageResult(result)
            }
    }

    fun loadPostMembers(postId: String) {
        membersRepository.getPostLikedMembers(postId)
            .subscribe { result -> applyPostMembersResult(result) }
    }

    fun loadGroupRequests(groupId: String) {
        membersRepository.getGroupMembershipRequests(groupId)
            .subscribe { result -> applyGroupRequestsResult(groupId, result) }
    }

    fun loadGroupMembers(groupId: String) {
        membersRepository.getGroupNewMembers(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                applyGroupMembersResult(result)
            }
    }

    fun loadNextFriendsPage() {
        // Does nothing when no page is stored yet or the stored page has no nextPage.
        friendsPage.value?.nextPage?.let {
            // Observed on the main thread because applyFriendsPageResult uses setValue, which
            // LiveData allows only there.
            membersRepository.getNextMembersPage(it)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    applyFriendsPageResult(result)
                }
        }
    }

    fun loadNextMembershipRequests(groupId: String) {
        // Same guard as loadNextFriendsPage; the main-thread observeOn is needed for the setValue
        // in applyMembershipRequestsResult.
        requestsPage.value?.nextPage?.let { nextPage ->
            membersRepository.getNextGroupMembershipRequests(nextPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> applyMembershipRequestsResult(groupId, result) }
        }
    }

    fun refreshFirstPageOfGroupMembers(groupId: String) {
        // A Result error is ignored by mergeRefreshedFriends; only a stream error is reported.
        membersRepository.getGroupMembers(groupId)
            .subscribe({
                mergeRefreshedFriends(
                    it
                )
            }, {
                logRefreshFirstPageError(it)
            })
    }

    fun removeMembershipRequest(elementId: String) {
        val currentPage = requestsPage.value
        // Drops every request with this id and keeps the cursor; with no page yet, an empty page
        // with no cursor is posted.
        val list = (currentPage?.list ?: emptyList()).filterNot { it.id == elementId }
        val newPage = ListWithNextPage(list, nextPage = currentPage?.nextPage)

        requestsPage.postValue(newPage)
    }

    // Rebinds the request rows as they are, which ends a row's progress after a failed answer.
    fun showMembershipRequestsAgain() = requestsPage.postValue(requestsPage.value)

    fun replaceFriend(element: Friend) {
        val currentPage = friendsPage.value
        // Example: [a, b, c] with element b2 sharing b's id gives [a, b2, c]; if no id matches,
        // the list is unchanged and element is not added.
        val list = (currentPage?.list ?: emptyList()).map {
            if (it.id == element.id) null else it
        }.map {
            it ?: element
        }
        val newPage = ListWithNextPage(list, nextPage = currentPage?.nextPage)
        friendsPage.postValue(newPage)
    }

    private fun applyMembershipRequestsResult(
        groupId: String,
        result: Result<BasicError, ListWithNextPage<GroupMembershipRequest>>
    ) {
        // Appends the new requests to those already stored and takes the new cursor.
        result.fold({
            messagePipe.postError(it)
        }, { newRequests ->
            requestsPage.setValue(ListWithNextPage((requestsPage.value?.list ?: emptyList()) + newRequests.list, newRequests.nextPage))

            // A null cursor means the last request page is in, so the member list is fetched
            // again.
            if (newRequests.nextPage == null) {
                refreshGroupMembers(groupId)
            }
        })
    }

    fun refreshGroupMembers(groupId: String) {
        membersRepository.getGroupMembers(groupId)
            .subscribe({
                applyRefreshedGroupMembers(
                    it
                )
            }, {
                logFetchGroupMembersError(it)
            })
    }

    private fun applyRefreshedGroupMembers(result: Result<BasicError, ListWithNextPage<Friend>>) {
        // Replaces the whole members page, cursor included, rather than appending.
        result.fold(
            { messagePipe.postError(it) },
            { friendsPage.postValue(it) }
        )
    }

    private fun mergeRefreshedFriends(result: Result<BasicError, ListWithNextPage<Friend>>) {
        result.fold({
            // do nothing with the error
        }, { refreshedMembers ->
            val oldList = friendsPage.value?.list ?: emptyList()
            val newList = refreshedMembers.list
            val newIds = newList.map { it.id }

            // Refreshed entries go first, then old entries whose id is not among them. Example:
            // old [a, b, c] and refreshed [d, b2] with b2 sharing b's id give [d, b2, a, c]; the
            // old cursor is kept.
            val merged = refreshedMembers.list +
                oldList.filterNot { newIds.contains(it.id) }

            friendsPage.postValue(ListWithNextPage(merged, friendsPage.value?.nextPage))
        })
    }

    private fun applyFriendsPageResult(result: Result<BasicError, ListWithNextPage<Friend>>) {
        result.fold({
            messagePipe.postError(it)
        }, {
            // Appends the fetched page to the current friends list and takes its next-page cursor.
            friendsPage.setValue(ListWithNextPage((friendsPage.value?.list ?: emptyList()) + it.list, it.nextPage))
        })
    }

    private fun applyGroupMembersResult(result: Result<BasicError, ListWithNextPage<Friend>>) {
        result.fold(
            { messagePipe.postError(it) },
            { friendsPage.postValue(it) }
        )
    }

    private fun applyPostMembersResult(result: Result<BasicError, ListWithNextPage<Friend>>) {
        result.fold({
            messagePipe.postError(it)
        }, {
            friendsPage.postValue(it)
        })
    }

    private fun applyEventMembersResult(result: Result<BasicError, ListWithNextPage<Friend>>) {
        result.fold({
            messagePipe.postError(it)
        }, {
            friendsPage.postValue(it)
        })
    }

    /**
     * Like the other first-page loads: post the error, or replace the members page.
     */
    private fun applyGroupMembersPageResult(result: Result<BasicError, ListWithNextPage<Friend>>) {
        result.fold(
            { messagePipe.postError(it) },
            { friendsPage.postValue(it) }
        )
    }

    private fun applyCurrentFriendsResult(result: Result<BasicError, ListWithNextPage<Friend>>) {
        result.fold({
            messagePipe.postError(it)
        }, { it ->
            friendsPage.postValue(it)
        })
    }

    private fun applyGroupRequestsResult(
        groupId: String,
        result: Result<BasicError, ListWithNextPage<GroupMembershipRequest>>
    ) {
        result.fold(
            { messagePipe.postError(it) },
            { requestsResult ->
                requestsPage.postValue(requestsResult)
                // As in applyMembershipRequestsResult, a request list that fits in one page
                // triggers the member refresh at once.
                if (requestsResult.nextPage == null) {
                    refreshGroupMembers(groupId)
                }
            }
        )
    }

    private fun logFetchGroupMembersError(e: Throwable) {
        // The last argument names the failed operation in the report.
        reportException(GroupMembersViewModel::class, e, "fetchGroupMembers")
    }


    private fun logRefreshFirstPageError(e: Throwable) {
        reportException(GroupMembersViewModel::class, e, "refreshFirstPageOfGroupMembers")
    }

    object MemberItemsMerger {

        fun buildItems(
            requests: ListWithNextPage<GroupMembershipRequest>?,
            friends: ListWithNextPage<Friend>?
        ): ArrayList<MemberListItem> {
            val items = arrayListOf<MemberListItem>()

            // requests
            val nonEmptyRequests = requests?.let { page ->
                if (page.list.isEmpty()) null else page
            }

            // The request header is added only when at least one request exists; a null or empty
            // page adds no rows.
            nonEmptyRequests?.let { page ->
                items.add(
                    MemberListItem.RequestHeaderItem()
                )

                items.addAll(
                    page.list.map {
                        MemberListItem.MembershipRequestItem(
                            it
                        )
                    }
                )
            }

            // friends
            val nonEmptyFriends = friends?.let { page ->
                if (page.list.isEmpty()) null else page
            }

            // The members header follows the same rule, after all request rows.
            nonEmptyFriends?.let { page ->
                items.add(
                    MemberListItem.MembersHeaderItem()
                )

                items.addAll(
                    page.list.map {
                        MemberListItem.FriendItem(
                            it
                        )
                    }
                )
            }
            // Example: two requests and a null friends page give [RequestHeaderItem, request,
            // request]; two null pages give an empty list.
            return items
        }
    }
}
