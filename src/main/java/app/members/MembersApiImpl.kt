/*
 * Wraps the GroupMembersApi service, subscribing most calls on the io scheduler and turning the
 * service's Result of an untyped DTO into a Result of domain lists with a next-page string. Each
 * list read follows one chain: service call, subscribeOn and observeOn io, a map through a
 * companion helper that casts the right value to the expected DTO and maps its items with
 * MembersMapper, then onErrorReturn turning any throwable into Result.Failure. Action methods pass
 * service results through with little change, and only some add error recovery or main-thread
 * delivery.
 */
package app.members

import app.identity.ListWithNextPage
import core.kernel.Result
import core.kernel.getRight
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import members.api.GroupMembersApi
import members.mapping.MembersMapper
import io.reactivex.Observable
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchResponse
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupDto
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.members.dto.GroupMembershipRequestResponseDto
import uk.co.valroro.disciple.core.service.members.dto.SearchFiltersResponse

class MembersApiImpl(private val membersService: GroupMembersApi) : MembersApi {
    /**
     * No scheduler is applied here, so the work runs wherever the service or subscriber puts it;
     * each response is converted by MembersMapper.
     */
    override fun searchMembers(param: MembersSearchParam, nextPageUrl: String?): Single<MembersSearchResponse> =
            membersService.searchMembers(param, nextPageUrl).map {
                MembersMapper.toMembersSearchResponse(it)
            }

    /**
     * defer delays groupKey!! until subscription, so a null key becomes a NullPointerException
     * inside the stream, and onErrorReturn turns it into Result.Failure instead of throwing to the
     * caller.
     */
    override fun cancelMembershipRequest(groupKey: String?): Observable<Result<BasicError, Any>> =
            Observable.defer { membersService.cancelMembershipRequest(groupKey!!) }
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn { Result.Failure(BasicError(it)) }

    /**
     * friendId is parsed with toLong before the Observable is built, so "42" is sent as 42L but a
     * non-numeric id throws NumberFormatException to the caller. With no onErrorReturn, service
     * errors reach the subscriber's onError, and results arrive on the io scheduler.
     */
    override fun approveMembershipRequest(groupId: String, friendId: String): Observable<Result<BasicError, Boolean>> =
            membersService.approveMembershipRequest(groupId, friendId.toLong())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())

    /**
     * Same shape as approveMembershipRequest: toLong runs at call time, there is no error
     * recovery, and delivery stays on io.
     */
    override fun declineMembershipRequest(groupId: String, friendId: String): Observable<Result<BasicError, Boolean>> =
            membersService.declineMembershipRequest(groupId, friendId.toLong())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())


    /**
     * Results arrive on io, so UI subscribers must switch threads themselves. If the mapping
     * throws, for example because the right value is missing or is not a GetMembersResponseDto,
     * onErrorReturn catches that as well and emits a Failure built without the throwable.
     */
    override fun getPostLikedMembers(postId: String): Observable<Result<BasicError, ListWithNextPage<Friend>>> =
            membersService.getPostLikedMembers(postId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toPostLikedMembersResult() }
                    .onErrorReturn { it.postLikedMembersError() }

    override fun getEventMembers(eventId: String): Observable<Result<BasicError, ListWithNextPage<Friend>>> =
            membersService.getEventMembers(eventId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toEventMembersResult() }
                    .onErrorReturn { it.eventMembersError() }

    /**
     * Unlike the post-liked, event, admin, new-member and next-page reads, its error path keeps
     * the throwable inside BasicError.
     */
    override fun getGroupMembers(groupKey: String): Observable<Result<BasicError, ListWithNextPage<Friend>>> =
            membersService.getGroupMembers(groupKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toGroupMembersResult() }
                    .onErrorReturn { it.groupMembersError() }

    override fun getGroupAdminMembers(groupKey: String): Observable<Result<BasicError, ListWithNextPage<Friend>>> =
            membersService.getGroupAdminMembers(groupKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toGroupAdminMembersResult() }
                    .onErrorReturn { it.groupAdminMembersError() }

    /**
     * Calls the service's getMembershipRequest and reads the response as
     * GroupMembershipRequestResponseDto; errors become a Failure that carries the throwable.
     */
    override fun getGroupMembershipRequests(groupKey: String): Observable<Result<BasicError, ListWithNextPage<GroupMembershipRequest>>> =
            membersService.getMembershipRequest(groupKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toGroupMembershipRequestsResult() }
                    .onErrorReturn { it.groupMembershipRequestsError() }

    override fun getGroupNewMembers(groupKey: String): Observable<Result<BasicError, ListWithNextPage<Friend>>> =
            membersService.getGroupNewMembers(groupKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toGroupNewMembersResult() }
                    .onErrorReturn { it.groupNewMembersError() }

    override fun getAppNewMembers(): Observable<Result<BasicError, ListWithNextPage<Friend>>> =
            membersService.getAppNewMembers()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toAppNewMembersResult() }
                    .onErrorReturn { it.appNewMembersError() }

    /**
     * groupKey!! runs when joinGroup is called, so a null key throws to the caller rather than
     * becoming a Failure; errors from the service or from toGroupResult are caught by
     * onErrorReturn. With no observeOn, emissions stay on the upstream's thread.
     */
    override fun joinGroup(groupKey: String?, body: Any): Observable<Result<BasicError, Group>> =
            membersService.joinGroup(groupKey!!, body)
                    .subscribeOn(Schedulers.io())
                    .map { it.toGroupResult() }
                    .onErrorReturn { Result.Failure(BasicError(it)) }

    /**
     * Delivers on the Android main thread, unlike the other Observable methods; a null groupKey
     * throws to the caller, and with no onErrorReturn service errors reach onError.
     */
    override fun leaveGroup(groupKey: String?): Observable<Result<BasicError, Any>> =
            membersService.leaveGroup(groupKey!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    /**
     * Takes the next-page string from a previous list result, such as meta.next from
     * getGroupMembers, and maps the page the same way as the first-page reads.
     */
    override fun getNextMembersPage(nextPage: String): Observable<Result<BasicError, ListWithNextPage<Friend>>> =
            membersService.getNextMembersPage(nextPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toNextMembersResult() }
                    .onErrorReturn { it.nextMembersError() }

    override fun getNextGroupMembershipRequests(nextPage: String): Observable<Result<BasicError, ListWithNextPage<GroupMembershipRequest>>> =
            membersService.getNextGroupMembershipPage(nextPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { it.toNextGroupMembershipRequestsResult() }
                    .onErrorReturn { it.nextGroupMembershipRequestsError() }

    /**
     * Delivers the filters on the Android main thread, and errors are not converted.
     */
    override fun getSearchFilters(): Single<SearchFiltersResponse> =
            membersService.getSearchFilters()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    companion object {
        // Each to...Result helper needs the right value to be present and of one DTO type: the !!
        // throws when getRight yields null and the cast throws ClassCastException on another type,
        // and the caller's onErrorReturn then emits a Failure. Here each request is mapped with
        // MembersMapper and paired with metaPagination.next, so three requests with next "p2" give
        // a list of three with next "p2".
        private fun Result<BasicError, Any?>.toGroupMembershipRequestsResult(): Result<BasicError, ListWithNextPage<GroupMembershipRequest>> {
            val dto = this.getRight()!! as GroupMembershipRequestResponseDto
            return Result.Success(ListWithNextPage(dto.groupMembershipRequests.map { MembersMapper.toGroupMembershipRequest(it) }, dto.metaPagination.next))
        }

        // Keeps the throwable as the cause inside BasicError.
        private fun Throwable.groupMembershipRequestsError() = Result.Failure(BasicError(this))

        // Shares its body with the other GetMembersResponseDto helpers: users are mapped to Friend
        // in order and meta.next becomes the page's next value.
        private fun Result<BasicError, Any?>.toGroupNewMembersResult(): Result<BasicError, ListWithNextPage<Friend>> {
            val dto = this.getRight()!! as GetMembersResponseDto
            return Result.Success(ListWithNextPage(dto.users.map { MembersMapper.toFriend(it) }, dto.meta.next))
        }

        // Returns a BasicError built without the throwable, so the cause is not passed on.
        private fun Throwable.groupNewMembersError() = Result.Failure(BasicError())

        private fun Result<BasicError, Any?>.toGroupMembersResult(): Result<BasicError, ListWithNextPage<Friend>> {
            val dto = this.getRight()!! as GetMembersResponseDto
            return Result.Success(ListWithNextPage(dto.users.map { MembersMapper.toFriend(it) }, dto.meta.next))
        }

        private fun Throwable.groupMembersError() = Result.Failure(BasicError(this))

        private fun Result<BasicError, Any?>.toPostLikedMembersResult(): Result<BasicError, ListWithNextPage<Friend>> {
            val dto = this.getRight()!! as GetMembersResponseDto
            return Result.Success(ListWithNextPage(dto.users.map { MembersMapper.toFriend(it) }, dto.meta.next))
        }

        private fun Throwable.postLikedMembersError() = Result.Failure(BasicError())

        private fun Result<BasicError, Any?>.toGroupAdminMembersResult(): Result<BasicError, ListWithNextPage<Friend>> {
            val dto = this.getRight()!! as GetMembersResponseDto
            return Result.Success(ListWithNextPage(dto.users.map { MembersMapper.toFriend(it) }, dto.meta.next))
        }

        private fun Throwable.groupAdminMembersError() = Result.Failure(BasicError())

        private fun Result<BasicError, Any?>.toEventMembersResult(): Result<BasicError, ListWithNextPage<Friend>> {
            val dto = this.getRight()!! as GetMembersResponseDto
            return Result.Success(ListWithNextPage(dto.users.map { MembersMapper.toFriend(it) }, dto.meta.next))
        }

        private fun Throwable.eventMembersError() = Result.Failure(BasicError())

        private fun Result<BasicError, Any?>.toAppNewMembersResult(): Result<BasicError, ListWithNextPage<Friend>> {
            val dto = this.getRight()!! as GetMembersResponseDto
            return Result.Success(ListWithNextPage(dto.users.map { MembersMapper.toFriend(it) }, dto.meta.next))
        }

        private fun Throwable.appNewMembersError() = Result.Failure(BasicError())

        // Declared on Result<BasicError, *> rather than Any?, but the cast and mapping match the
        // other member helpers.
        private fun Result<BasicError, *>.toNextMembersResult(): Result<BasicError, ListWithNextPage<Friend>> {
            val dto = this.getRight()!! as GetMembersResponseDto
            return Result.Success(ListWithNextPage(dto.users.map { MembersMapper.toFriend(it) }, dto.meta.next))
        }

        private fun Throwable.nextMembersError() = Result.Failure(BasicError())

        // Reads the same DTO shape as the first-page helper, so pages from
        // getNextGroupMembershipRequests and getGroupMembershipRequests map the same way.
        private fun Result<BasicError, Any?>.toNextGroupMembershipRequestsResult(): Result<BasicError, ListWithNextPage<GroupMembershipRequest>> {
            val dto = this.getRight()!! as GroupMembershipRequestResponseDto
            return Result.Success(ListWithNextPage(dto.groupMembershipRequests.map { MembersMapper.toGroupMembershipRequest(it) }, dto.metaPagination.next))
        }

        // Like most error helpers here, it drops the throwable and emits a bare BasicError.
        private fun Throwable.nextGroupMembershipRequestsError() = Result.Failure(BasicError())

        private fun Result<BasicError, Any?>.toGroupResult(): Result<BasicError, Group> {
            // The joined group comes from the pending request if there is one, else from the membership
            val groupDto: GroupDto? = (this.getRight() as GroupJoinRequestDto?)?.let { it.groupMembershipRequest?.group ?: it.groupMembership
            }

            // groupDto!! throws when the right value is null, since the nullable cast lets null
            // through, or when both the request's group and the membership are null; joinGroup's
            // onErrorReturn turns that into a Failure.
            val group = MembersMapper.toGroup(groupDto!!)

            return Result.Success(group)
        }
    }
}
