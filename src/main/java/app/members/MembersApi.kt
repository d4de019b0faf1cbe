/*
 * Declares the member operations the app uses: searching members, reading paged member lists for
 * groups, events, posts and the whole app, reading membership requests, and joining, leaving,
 * approving, declining or cancelling membership. Paged reads emit a Result holding a
 * ListWithNextPage, and later pages are fetched by passing its next-page string to the getNext
 * methods.
 */
package app.members

import app.identity.ListWithNextPage
import core.kernel.Result
import io.reactivex.Observable
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchResponse
import uk.co.valroro.disciple.core.service.members.dto.SearchFiltersResponse

interface MembersApi {
    /**
     * The nextPageUrl may be null; the implementation passes it straight to the service.
     */
    fun searchMembers(param: MembersSearchParam, nextPageUrl: String?): Single<MembersSearchResponse>
    fun getGroupAdminMembers(groupKey: String): Observable<Result<BasicError, ListWithNextPage<Friend>>>
    /**
     * Takes a next-page string, not a key; the implementation's list results carry that string
     * from the response's pagination metadata.
     */
    fun getNextMembersPage(nextPage: String): Observable<Result<BasicError, ListWithNextPage<Friend>>>
    fun cancelMembershipRequest(groupKey: String?): Observable<Result<BasicError, Any>>
    fun getGroupMembershipRequests(groupKey: String): Observable<Result<BasicError, ListWithNextPage<GroupMembershipRequest>>>
    fun getGroupNewMembers(groupKey: String): Observable<Result<BasicError, ListWithNextPage<Friend>>>
    fun approveMembershipRequest(groupId: String, friendId: String): Observable<Result<BasicError, Boolean>>
    fun getEventMembers(eventId: String): Observable<Result<BasicError, ListWithNextPage<Friend>>>
    fun getSearchFilters(): Single<SearchFiltersResponse>
    fun declineMembershipRequest(groupId: String, friendId: String): Observable<Result<BasicError, Boolean>>
    fun getPostLikedMembers(postId: String): Observable<Result<BasicError, ListWithNextPage<Friend>>>
    fun getGroupMembers(groupKey: String): Observable<Result<BasicError, ListWithNextPage<Friend>>>
    /**
     * groupKey is nullable in the signature, but the implementation applies !! to it as soon as
     * the method is called, so a null throws at once.
     */
    fun joinGroup(groupKey: String?, body: Any): Observable<Result<BasicError, Group>>
    fun getNextGroupMembershipRequests(nextPage: String): Observable<Result<BasicError, ListWithNextPage<GroupMembershipRequest>>>
    fun getAppNewMembers(): Observable<Result<BasicError, ListWithNextPage<Friend>>>
    fun leaveGroup(groupKey: String?): Observable<Result<BasicError, Any>>
}
