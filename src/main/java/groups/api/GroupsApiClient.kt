/*
 * Turns the Retrofit group and member endpoints into streams of Result values. Each emitted
 * response DTO becomes Result.Success. An upstream error is caught by onErrorReturn and emitted as
 * one Result.Failure, after which the stream completes, so subscribers get errors as values and
 * not through onError. Every failure carries code -1, the throwable's localized message (or an
 * empty string when it has none), and the throwable itself as the cause. Each endpoint has its own
 * pair of success and error wrappers, but the pairs differ only in their DTO type.
 */
package groups.api

import app.groups.remote.GroupsApi
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.groups.GroupsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

/**
 * The internal constructor means only code in the same module can build this client around a
 * GroupsServiceRetrofit.
 */
class GroupsApiClient internal constructor(private val retrofit: GroupsServiceRetrofit) : GroupsApi {

    /**
     * Private wrappers, passed below as function references to map and onErrorReturn. None of them
     * throws, so no new error enters the stream.
     */
    companion object {
        private fun wrapGroups(it: GetGroupsResponseDto): Result<BasicError, GetGroupsResponseDto> {
            return Result.Success(it)
        }

        /**
         * For example, an error whose localizedMessage is null becomes Failure(BasicError(-1, "",
         * it)).
         */
        private fun wrapGroupsError(it: Throwable): Result<BasicError, GetGroupsResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        /**
         * The success wrappers for the different member lists all do the same thing. They exist as
         * separate names, one per endpoint.
         */
        private fun wrapAppNewMembers(it: GetMembersResponseDto): Result<BasicError, GetMembersResponseDto> {
            return Result.Success(it)
        }
        private fun wrapGroupNewMembers(it: GetMembersResponseDto): Result<BasicError, GetMembersResponseDto> {
            return Result.Success(it)
        }
        private fun wrapGroupMembers(it: GetMembersResponseDto): Result<BasicError, GetMembersResponseDto> {
            return Result.Success(it)
        }
        private fun wrapGroupAdminMembers(it: GetMembersResponseDto): Result<BasicError, GetMembersResponseDto> {
            return Result.Success(it)
        }
        private fun wrapMembershipRequests(it: GroupMembershipRequestsResponseDto): Result<BasicError, GroupMembershipRequestsResponseDto> {
            return Result.Success(it)
        }
        /**
         * The member-list error wrappers are identical, apart from which endpoint uses each one.
         */
        private fun wrapGroupAdminMembersError(it: Throwable): Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }
        private fun wrapGroupNewMembersError(it: Throwable): Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }
        private fun wrapAppNewMembersError(it: Throwable): Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        private fun wrapGroupMembersError(it: Throwable): Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }
        private fun wrapMembershipRequestsError(it: Throwable): Result<BasicError, GroupMembershipRequestsResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }
        private fun wrapAvailableGroups(it: GetGroupsResponseDto): Result<BasicError, GetGroupsResponseDto> {
            return Result.Success(it)

        }
        private fun wrapAvailableGroupsError(it: Throwable): Result<BasicError, GetGroupsResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        private fun wrapGroupError(it: Throwable): Result<BasicError, GroupResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        private fun wrapGroup(it: GroupResponseDto): Result<BasicError, GroupResponseDto> {
            return Result.Success(it)
        }
    }

    /**
     * Calls retrofit.getGroups() with no arguments. Any number of responses can be wrapped, but a
     * failure ends the stream after one Failure.
     */
    override fun getGroups(): Observable<Result<BasicError, GetGroupsResponseDto>> {
        return retrofit.getGroups().map(::wrapGroups).onErrorReturn(::wrapGroupsError)
    }

    /**
     * The key is passed unchanged to the service. Its format is checked nowhere in this class.
     */
    override fun getMembershipRequests(key : String): Observable<Result<BasicError, GroupMembershipRequestsResponseDto>> {
        return retrofit.getMembershipRequests(key).map(::wrapMembershipRequests).onErrorReturn(::wrapMembershipRequestsError)
    }


    override fun getAppNewMembers(): Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getAppNewMembers().map(::wrapAppNewMembers).onErrorReturn(::wrapAppNewMembersError)
    }

    override fun getGroupNewMembers(groupKey : String): Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupNewMembers(groupKey).map(::wrapGroupNewMembers).onErrorReturn(::wrapGroupNewMembersError)
    }

    override fun getGroupMembers(groupKey : String): Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupMembers(groupKey).map(::wrapGroupMembers).onErrorReturn(::wrapGroupMembersError)
    }

    override fun getGroupAdminMembers(groupKey :String): Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupAdminMembers(groupKey).map(::wrapGroupAdminMembers).onErrorReturn(::wrapGroupAdminMembersError)
    }

    /**
     * Reads from getAvailableGroups on the service, not getGroups.
     */
    override fun getAppGroups(): Observable<Result<BasicError, GetGroupsResponseDto>> {
        return retrofit.getAvailableGroups().map(::wrapAvailableGroups).onErrorReturn(::wrapAvailableGroupsError)
    }

    /**
     * Fetches a single group by key and wraps it like the list calls, with code -1 on failure.
     */
    override fun getGroup(key: String): Observable<Result<BasicError, GroupResponseDto>> {
        return retrofit.getGroup(key).map(::wrapGroup).onErrorReturn(::wrapGroupError)
    }
}
