package groups.api

import app.groups.remote.GroupsApi
import core.kernel.Result
import uc.i_2
import uk.co.valroro.disciple.backend.service.groups.GroupsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

/**
 * Each call pairs a success wrapper, which puts the DTO in Result.Success, with an error wrapper,
 * which turns a Throwable into Result.Failure.
 */
class GroupsApiClient(private val retrofit: GroupsServiceRetrofit) : GroupsApi {

    /**
     * Each wrapper is typed to one response DTO, so a call's success wrapper and error wrapper
     * produce the same Result type.
     */
    companion object {
        private fun wrapGroups(it: GetGroupsResponseDto): Result<BasicError, GetGroupsResponseDto> {
            return Result.Success(it)
        }

        private fun wrapGroupsError(it: Throwable): Result<BasicError, GetGroupsResponseDto> {
            // Every failure uses code -1 and keeps the Throwable as the cause. The message is
            // empty when the Throwable has no localized message.
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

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

    override fun getGroups(): i_2<Result<BasicError, GetGroupsResponseDto>> {
        return retrofit.getGroups().L(::wrapGroups).R(::wrapGroupsError)
    }

    /**
     * The key is passed to the service unchanged and is not checked here.
     */
    override fun getMembershipRequests(key : String): i_2<Result<BasicError, GroupMembershipRequestsResponseDto>> {
        return retrofit.getMembershipRequests(key).L(::wrapMembershipRequests).R(::wrapMembershipRequestsError)
    }


    override fun getAppNewMembers(): i_2<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getAppNewMembers().L(::wrapAppNewMembers).R(::wrapAppNewMembersError)
    }

    override fun getGroupNewMembers(groupKey : String): i_2<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupNewMembers(groupKey).L(::wrapGroupNewMembers).R(::wrapGroupNewMembersError)
    }

    override fun getGroupMembers(groupKey : String): i_2<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupMembers(groupKey).L(::wrapGroupMembers).R(::wrapGroupMembersError)
    }

    override fun getGroupAdminMembers(groupKey :String): i_2<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupAdminMembers(groupKey).L(::wrapGroupAdminMembers).R(::wrapGroupAdminMembersError)
    }

    override fun getAppGroups(): i_2<Result<BasicError, GetGroupsResponseDto>> {
        // The app-level groups come from the getAvailableGroups endpoint and use the
        // available-groups wrappers, not the getGroups ones.
        return retrofit.getAvailableGroups().L(::wrapAvailableGroups).R(::wrapAvailableGroupsError)
    }

    override fun getGroup(key: String): i_2<Result<BasicError, GroupResponseDto>> {
        return retrofit.getGroup(key).L(::wrapGroup).R(::wrapGroupError)
    }
}
