/*
 * Declares group access: paged group lists published through a relay, single and bulk group
 * lookups, a local cache check and clear, and member listings that return friends with a total
 * count. Pager methods return a Disposable the caller must dispose of to stop loading.
 */
package app.groups

import app.paging.ListState

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse

import core.kernel.Result

interface GroupRepository {
    fun getMyGroupsPager(): Disposable
    fun getFeaturedGroupsPager(): Disposable
    /**
     * A BehaviorRelay replays the latest ListState to each new subscriber and never emits an
     * error.
     */
    fun getGroupListPages(): BehaviorRelay<ListState<GroupListEntry>>
    fun getGroup(key: String): Observable<Result<BasicError, Group>>
    fun getGroupsList(): Observable<List<Group>>
    fun getAllGroups(): Observable<List<Group>>
    /**
     * Accepts a null key.
     */
    fun hasCachedGroup(key: String?): Boolean
    fun getMembershipRequests(key: String) : Observable<Result<BasicError, GroupMembershipRequestsResponse>>
    fun getGroupAdminMembers(groupKey: String): Observable<Result<BasicError, FriendsWithTotalCount>>
    fun getGroupNewMembers(groupKey: String): Observable<Result<BasicError, FriendsWithTotalCount>>
    fun getGroupMembers(groupKey: String): Observable<Result<BasicError, FriendsWithTotalCount>>
    fun getAppNewMembers(): Observable<Result<BasicError, FriendsWithTotalCount>>
    fun clearGroupCache()
}
