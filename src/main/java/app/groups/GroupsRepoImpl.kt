/*
 * Loads groups and member lists from a remote groups service on the io scheduler and turns the
 * service's transfer objects into domain values wrapped in Result. For the screen's group list,
 * the account's groups and the app's groups are zipped together, combined into entries and pushed
 * into a paged state that observers read through getGroupListPages. getMyGroupsPager fetches only
 * while that state holds no items, and clearGroupCache empties it so the next call fetches again.
 * The four member calls each append their page and next cursor to one shared member cache, and on
 * any error they emit a Failure instead of ending the stream with an error.
 */
package app.groups

import android.util.Log
import core.kernel.Result
import core.kernel.getRight
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import com.jakewharton.rxrelay2.BehaviorRelay
import members.mapping.MembersMapper
import app.paging.EndlessManager
import app.paging.ListState
import app.paging.PagedListState
import app.groups.remote.GroupsApi
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

class GroupsRepoImpl(private val groupsService: GroupsApi) : GroupRepository {

    /**
     * Holds the combined group list and the cursor taken from the account groups.
     * combineGroupLists and storeGroupList write to it, and clearGroupCache resets it.
     */
    private val groupListCache: EndlessManager<GroupListEntry> = PagedListState()

    /**
     * Admin, group, group-new and app-new member responses all append here, so pages from
     * different lists are mixed together in the order their responses arrive.
     */
    private val memberCache: EndlessManager<Friend> = PagedListState()

    /**
     * zip emits only after both requests have emitted and pairs their results in order. An error
     * from either one skips storing and is only logged. The returned Disposable is the live
     * subscription, so disposing it drops a load that is still pending.
     */
    override fun getFeaturedGroupsPager() =
            Observable.zip(groupsService.getGroups(), groupsService.getAppGroups(), {
                accountGroups, availableGroups -> combineGroupLists(accountGroups, availableGroups)
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ list ->
                        storeGroupList(list)
                    }, {
                        logError(it)
                    })

    /**
     * A null key counts as cached. Otherwise this scans the current relay value for a group item
     * whose group has that key. Footer entries never match, and an empty or unset state gives
     * false.
     */
    override fun hasCachedGroup(key: String?): Boolean {
        if (key == null) return true
        return groupListCache.getPageStateSubject().value?.items?.find { it is GroupListEntry.GroupItem && it.group.key == key } != null
    }

    /**
     * There is no onErrorReturn here, so request errors reach the subscriber. A Result whose
     * getRight is null maps to an empty list.
     */
    override fun getGroupsList() = groupsService.getGroups()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { extractGroups(it) }

    override fun getAllGroups() =
            groupsService.getAppGroups()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { extractAvailableGroups(it) }

    /**
     * Clearing both the cursor and the items makes getMyGroupsPager see an empty state and fetch
     * again on its next call.
     */
    override fun clearGroupCache() {
        groupListCache.cursor = null
        groupListCache.replaceItems(emptyList())
    }

    override fun getMyGroupsPager(): Disposable {
        val pages = groupListCache.getPageStateSubject()
        // Groups are already loaded, so there is nothing to fetch.
        return if (pages.value?.items != null && pages.value!!.items!!.isNotEmpty())
            // This returns an already-disposed handle, so callers can dispose either branch's
            // result the same way.
            Disposables.disposed()
        else
            getFeaturedGroupsPager()
    }

    override fun getGroupListPages(): BehaviorRelay<ListState<GroupListEntry>> = groupListCache.getPageStateSubject()

    override fun getAppNewMembers() = groupsService.getAppNewMembers()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { mapAppNewMembers(it) }
            .onErrorReturn { appNewMembersError(it) }

    /**
     * onErrorReturn comes after map, so exceptions thrown while mapping are also turned into
     * Failure(BasicError()). This includes a null from getRight, which the mapper's !! turns into
     * an exception.
     */
    override fun getGroup(key: String) = groupsService.getGroup(key)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { toGroupResult(it) }
            .onErrorReturn { toGroupError(it) }

    override fun getGroupAdminMembers(groupKey: String): Observable<Result<BasicError, FriendsWithTotalCount>> =
            groupsService.getGroupAdminMembers(groupKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { mapAdminMembers(it) }
                    .onErrorReturn { adminMembersError(it) }

    override fun getGroupMembers(groupKey: String): Observable<Result<BasicError, FriendsWithTotalCount>> =
            groupsService.getGroupMembers(groupKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { mapGroupMembers(it) }
                    .onErrorReturn { groupMembersError(it) }

    override fun getGroupNewMembers(groupKey: String): Observable<Result<BasicError, FriendsWithTotalCount>> =
            groupsService.getGroupNewMembers(groupKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { mapNewMembers(it) }
                    .onErrorReturn { newMembersError(it) }

    override fun getMembershipRequests(key: String): Observable<Result<BasicError, GroupMembershipRequestsResponse>> =
            groupsService.getMembershipRequests(key)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { mapMembershipRequests(it) }
                    .onErrorReturn { membershipRequestsError(it) }

    /**
     * The right value must be present. The mapped group is wrapped in Success, and any throw here
     * ends up as a Failure through the caller's onErrorReturn.
     */
    private fun toGroupResult(it: Result<BasicError, GroupResponseDto>): Result<BasicError, Group> {
        val group = DtoMapper.convertGroup(it.getRight()!!.group)
        return Result.Success(group)
    }

    private fun toGroupError(it: Throwable): Result<BasicError, Group> = Result.Failure(BasicError())

    /**
     * For example, a response with 3 users, meta.next "c2" and totalCount 40 appends those 3
     * friends with cursor "c2" to memberCache. It then returns FriendsWithTotalCount(40, the 3
     * friends). The total comes from the server, not from the page size.
     */
    private fun mapAdminMembers(it: Result<BasicError, GetMembersResponseDto>): Result<BasicError, FriendsWithTotalCount> {
        val result = it.getRight()!!
        val admins = result.users.map { MembersMapper.toFriend(it) }
        val cursor = result.meta.next
        memberCache.addPage(admins, cursor)
        return Result.Success(FriendsWithTotalCount(result.meta.totalCount, admins))
    }

    private fun adminMembersError(it: Throwable): Result<BasicError, FriendsWithTotalCount> = Result.Failure(BasicError())

    private fun mapGroupMembers(it: Result<BasicError, GetMembersResponseDto>): Result<BasicError, FriendsWithTotalCount> {
        val result = it.getRight()!!
        val members = result.users.map { MembersMapper.toFriend(it) }
        val cursor = result.meta.next
        memberCache.addPage(members, cursor)
        return Result.Success(FriendsWithTotalCount(result.meta.totalCount, members))
    }

    private fun groupMembersError(it: Throwable): Result<BasicError, FriendsWithTotalCount> = Result.Failure(BasicError())

    /**
     * This takes the same steps as mapAdminMembers, and its page lands in the same shared
     * memberCache.
     */
    private fun mapNewMembers(it: Result<BasicError, GetMembersResponseDto>): Result<BasicError, FriendsWithTotalCount> {
        val result = it.getRight()!!
        val newMembers = result.users.map { MembersMapper.toFriend(it) }
        val cursor = result.meta.next
        memberCache.addPage(newMembers, cursor)
        return Result.Success(FriendsWithTotalCount(result.meta.totalCount, newMembers))
    }

    private fun newMembersError(it: Throwable): Result<BasicError, FriendsWithTotalCount> = Result.Failure(BasicError())

    private fun mapMembershipRequests(it: Result<BasicError, GroupMembershipRequestsResponseDto>): Result<BasicError, GroupMembershipRequestsResponse> {
        val response = DtoMapper.convertMembershipRequests(it.getRight()!!)
        return Result.Success(response)
    }

    private fun membershipRequestsError(it: Throwable): Result<BasicError, GroupMembershipRequestsResponse> = Result.Failure(BasicError())

    private fun extractGroups(either: Result<BasicError, GetGroupsResponseDto>): List<Group> {
        val groups = (either.getRight() as GetGroupsResponseDto?)?.groups ?: emptyList()
        return groups.map { DtoMapper.convertGroup(it) }
    }

    /**
     * A response whose getRight is null becomes an empty dto with null meta, so it adds no items
     * and leaves the cursor null. Available groups add only a single footer entry when they are
     * non-empty, and their groups themselves are not listed. For example, 2 account groups and 5
     * available groups give [item, item, footer]. Each item is built with 0 as its second
     * argument.
     */
    private fun combineGroupLists(accountGroups: Result<BasicError, GetGroupsResponseDto>, availableGroups: Result<BasicError, GetGroupsResponseDto>): ArrayList<GroupListEntry> {
        val acg = accountGroups.getRight() as GetGroupsResponseDto? ?: GetGroupsResponseDto(emptyList(), null)
        val ag = availableGroups.getRight() as GetGroupsResponseDto? ?:GetGroupsResponseDto(emptyList(), null)
        val myGroups = acg.groups.map { DtoMapper.convertGroup(it) }.map { GroupListEntry.GroupItem(it, 0) }
        val combinedList = ArrayList<GroupListEntry>(myGroups)
        if (ag.groups.isNotEmpty()) {
            combinedList.add(GroupListEntry.GroupFooter())
        }

        // The cursor is set here, before storeGroupList replaces the items, and both steps run on
        // the io scheduler.
        groupListCache.cursor = acg.meta?.next
        return combinedList
    }

    /**
     * This is called only from the success branch of getFeaturedGroupsPager, so a failed load
     * leaves the previous list in the relay.
     */
    private fun storeGroupList(list: ArrayList<GroupListEntry>) {
        groupListCache.replaceItems(list)
    }

    private fun logError(e: Throwable) {
        // Passing the throwable keeps the stack trace. A null message is written out as the text
        // "null" by toString.
        Log.e("GroupsRepoImpl ERROR", e.message.toString(), e)
    }

    /**
     * This applies the same conversion as extractGroups, but to the app-wide groups response.
     */
    private fun extractAvailableGroups(either: Result<BasicError, GetGroupsResponseDto>): List<Group> {
        val groups = (either.getRight() as GetGroupsResponseDto?)?.groups ?: emptyList()
        return groups.map { DtoMapper.convertGroup(it) }
    }

    /**
     * Like the per-group member mappers, this adds its page to the shared memberCache, even though
     * it is not tied to a group key.
     */
    private fun mapAppNewMembers(it: Result<BasicError, GetMembersResponseDto>): Result<BasicError, FriendsWithTotalCount> {
        val result = it.getRight()!!
        val newMembers = result.users.map { MembersMapper.toFriend(it) }
        val cursor = result.meta.next
        memberCache.addPage(newMembers, cursor)
        return Result.Success(FriendsWithTotalCount(result.meta.totalCount, newMembers))
    }

    /**
     * Every kind of error collapses into the same empty BasicError, so subscribers cannot tell a
     * network failure from a mapping failure.
     */
    private fun appNewMembersError(it: Throwable): Result<BasicError, FriendsWithTotalCount> = Result.Failure(BasicError())

}
