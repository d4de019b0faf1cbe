/*
 * Adapts the members service to GroupMembersApi by wrapping each call's Observable in a Result.
 * Each emitted item becomes a Success, and any stream error becomes a Failure through
 * onErrorReturn, so subscribers receive failures as values instead of through onError. Calls whose
 * service method returns a raw Response also check the HTTP status and turn a non-success code
 * into a Failure. Every Failure built here has code -1, the throwable's localized message or an
 * empty string, and the throwable as its cause. Search filters and member search skip this
 * wrapping and return the service's Single unchanged, so their errors still reach onError.
 */
package data.members

import core.kernel.Result
import members.api.GroupMembersApi
import retrofit2.Response
import io.reactivex.Observable
import io.reactivex.Single as RxSingle
import uk.co.valroro.disciple.backend.service.members.MembersServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchParam
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.members.dto.GroupMembershipRequestResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto
import uk.co.valroro.disciple.core.service.members.dto.SearchFiltersResponse
import uk.co.valroro.disciple.core.service.members.dto.SearchMembersResponseDto

class MembersRepositoryImpl(private val retrofit: MembersServiceRetrofit) : GroupMembersApi {

    /**
     * Stateless mappers, with one success and one error function per API call; each pair is typed
     * to the Result that its call emits.
     */
    companion object {

        /**
         * The response body is ignored; any answer with a successful status counts as approved.
         */
        private fun mapApproveMembership(response: Response<Any>) : Result<BasicError, Boolean> {
            // Retrofit's isSuccessful covers codes 200 to 299. Any other code, say 404 with
            // message "Not Found", becomes IllegalStateException("HTTP 404 Not Found") and goes
            // through the error mapper, so a bad status and a thrown error give the same Failure
            // shape.
            if (!response.isSuccessful) {
                return mapApproveMembershipError(error = IllegalStateException("HTTP ${response.code()} ${response.message()}"))
            }
            return Result.Success(true)
        }

        /**
         * Used both for the status failure above and for stream errors from onErrorReturn; a null
         * localizedMessage gives an empty message, while the throwable is still kept as the cause.
         */
        private fun mapApproveMembershipError(error: Throwable) : Result<BasicError, Boolean> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        /**
         * Unlike approve and decline, success carries the whole Response as its value rather than
         * true, so callers can still read its status and headers.
         */
        private fun mapCancelMembership(response: Response<Any>) : Result<BasicError, Any> {
            if (!response.isSuccessful) {
                return mapCancelMembershipError(error = IllegalStateException("HTTP ${response.code()} ${response.message()}"))
            }
            return Result.Success(response)
        }

        /**
         * Builds the same Failure shape as every other error mapper here: code -1, the message,
         * and the throwable as the cause.
         */
        private fun mapCancelMembershipError(error: Throwable) : Result<BasicError, Any> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        /**
         * The response body is ignored; any answer with a successful status counts as declined.
         */
        private fun mapDeclineMembership(response: Response<Any>) : Result<BasicError, Boolean> {
            // A non-2xx status builds the same "HTTP code message" exception as the approve path.
            if (!response.isSuccessful) {
                return mapDeclineMembershipError(error = IllegalStateException("HTTP ${response.code()} ${response.message()}"))
            }
            return Result.Success(true)
        }

        private fun mapDeclineMembershipError(error: Throwable) : Result<BasicError, Boolean> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        /**
         * The success mappers for DTO calls do no status check; this one wraps the body in Success
         * unchanged, and failures reach mapAppNewMembersError only as stream errors.
         */
        private fun mapAppNewMembers(getMembersResponseDto: GetMembersResponseDto) : Result<BasicError, GetMembersResponseDto> {
            return Result.Success(getMembersResponseDto)
        }

        private fun mapAppNewMembersError(error: Throwable) : Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        /**
         * Event member lists share GetMembersResponseDto with the group lists but keep their own
         * mapper pair.
         */
        private fun mapEventMembers(getMembersResponseDto: GetMembersResponseDto) : Result<BasicError, GetMembersResponseDto> {
            return Result.Success(getMembersResponseDto)
        }

        private fun mapEventMembersError(error: Throwable) : Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        private fun mapGroup(groupResponseDto: GroupResponseDto) : Result<BasicError, GroupResponseDto> {
            return Result.Success(groupResponseDto)
        }

        /**
         * Every throwable maps to code -1, so callers can tell causes apart only through the
         * message or the cause.
         */
        private fun mapGroupError(error: Throwable) : Result<BasicError, GroupResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        private fun mapGroupAdminMembers(getMembersResponseDto: GetMembersResponseDto) : Result<BasicError, GetMembersResponseDto> {
            return Result.Success(getMembersResponseDto)
        }

        private fun mapGroupAdminMembersError(error: Throwable) : Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        /**
         * Used by getGroupMembers; later pages, fetched by a page string, go through
         * mapNextGroupMembers instead.
         */
        private fun mapGroupMembers(getMembersResponseDto: GetMembersResponseDto) : Result<BasicError, GetMembersResponseDto> {
            return Result.Success(getMembersResponseDto)
        }

        private fun mapGroupMembersError(error: Throwable) : Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        /**
         * Wraps the first page of membership requests; pages fetched by getNextGroupMembershipPage
         * go through mapNextMembershipPage.
         */
        private fun mapMembershipRequest(groupMembershipRequestResponseDto: GroupMembershipRequestResponseDto) : Result<BasicError, GroupMembershipRequestResponseDto> {
            return Result.Success(groupMembershipRequestResponseDto)
        }

        private fun mapMembershipRequestError(error: Throwable) : Result<BasicError, GroupMembershipRequestResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

        private fun mapGroupNewMembers(getMembersResponseDto: GetMembersResponseDto) : Result<BasicError, GetMembersResponseDto> {
            return Result.Success(getMembersResponseDto)
        }

        private fun mapGroupNewMembersError(error: Throwable) : Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

         private fun mapNextMembershipPage(groupMembershipRequestResponseDto: GroupMembershipRequestResponseDto) : Result<BasicError, GroupMembershipRequestResponseDto> {
            return Result.Success(groupMembershipRequestResponseDto)
        }

         private fun mapNextMembershipPageError(error: Throwable) : Result<BasicError, GroupMembershipRequestResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

         private fun mapNextGroupMembers(getMembersResponseDto: GetMembersResponseDto) : Result<BasicError, GetMembersResponseDto> {
            return Result.Success(getMembersResponseDto)
        }

         private fun mapNextGroupMembersError(error: Throwable) : Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

         /**
          * Called by getPostLikedMembers, which sends its argument to the service as groupKey.
          */
         private fun mapPostLikedMembers(getMembersResponseDto: GetMembersResponseDto) : Result<BasicError, GetMembersResponseDto> {
            return Result.Success(getMembersResponseDto)
        }

         private fun mapPostLikedMembersError(error: Throwable) : Result<BasicError, GetMembersResponseDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }

         /**
          * The join answer is a GroupJoinRequestDto and is passed through as is.
          */
         private fun mapJoinGroup(groupJoinRequestDto: GroupJoinRequestDto) : Result<BasicError, GroupJoinRequestDto> {
            return Result.Success(groupJoinRequestDto)
        }

         private fun mapJoinGroupError(error: Throwable) : Result<BasicError, GroupJoinRequestDto> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))

        }

         /**
          * Same status check as cancel; success keeps the Response itself, so callers get
          * Success(Response) rather than a Boolean.
          */
         private fun mapLeaveGroup(response: Response<Any>) : Result<BasicError, Any> {
            if (!response.isSuccessful) {
                return mapLeaveGroupError(error = IllegalStateException("HTTP ${response.code()} ${response.message()}"))
            }
            return Result.Success(response)
        }

         private fun mapLeaveGroupError(error: Throwable) : Result<BasicError, Any> {
            return Result.Failure(BasicError(
                    code = -1,
                    message = error.localizedMessage?: "",
                    cause = error
            ))
        }
    }

   /**
    * Emits Success(true) for a 2xx answer and a Failure otherwise; onErrorReturn emits one Failure
    * and then completes, so the subscriber never gets onError from this stream.
    */
   override fun approveMembershipRequest(
            groupKey: String,
            userId: Long
    ): Observable<Result<BasicError, Boolean>> {

        return retrofit.approveMembershipRequest(
                groupKey = groupKey,
                userId = userId
        ).map {
            // A 2xx Response maps to Success(true) before onErrorReturn is reached; errors thrown
            // upstream or inside this map both fall into the error branch.
            mapApproveMembership(response = it)
        }.onErrorReturn {
            mapApproveMembershipError(error = it)
        }
    }

    override fun cancelMembershipRequest(groupKey: String): Observable<Result<BasicError, Any>> {

        return retrofit.cancelMembershipRequest(groupKey).map {
            mapCancelMembership(response = it)
        }.onErrorReturn {
            mapCancelMembershipError(error = it)
        }
    }

    override fun declineMembershipRequest(
            groupKey: String,
            userId: Long) : Observable<Result<BasicError, Boolean>> {

        return retrofit.declineMembershipRequest(
                groupKey = groupKey,
                userId = userId).map {
            mapDeclineMembership(response = it)
        }.onErrorReturn {
            mapDeclineMembershipError(error = it)
        }
    }

    /**
     * The only member-list call here that takes no group key.
     */
    override fun getAppNewMembers() : Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getAppNewMembers().map {
            mapAppNewMembers(getMembersResponseDto = it)
        }.onErrorReturn {
            mapAppNewMembersError(error = it)
        }
    }

    override fun getEventMembers(groupKey: String) : Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getEventMembers(groupKey = groupKey).map {
            mapEventMembers(getMembersResponseDto = it)
        }.onErrorReturn {
            mapEventMembersError(error = it)
        }
    }

    override fun getGroup(groupKey: String) : Observable<Result<BasicError, GroupResponseDto>> {
        return retrofit.getGroup(groupKey = groupKey).map {
            mapGroup(groupResponseDto = it)
        }.onErrorReturn {
            mapGroupError(error = it)
        }
    }

    override fun getGroupAdminMembers(groupKey: String) : Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupAdminMembers(groupKey = groupKey).map {
            mapGroupAdminMembers(getMembersResponseDto = it)
        }.onErrorReturn {
            mapGroupAdminMembersError(error = it)
        }
    }

    /**
     * Fetches the first page of members for groupKey; later pages come from getNextMembersPage
     * with a page string that the caller supplies.
     */
    override fun getGroupMembers(groupKey: String) : Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupMembers(groupKey = groupKey).map {
            mapGroupMembers(getMembersResponseDto = it)
        }.onErrorReturn {
            mapGroupMembersError(error = it)
        }
    }

    /**
     * Returns the membership requests for groupKey wrapped in a Result; following pages come from
     * getNextGroupMembershipPage.
     */
    override fun getMembershipRequest(groupKey: String) : Observable<Result<BasicError, GroupMembershipRequestResponseDto>> {

        return retrofit.getMembershipRequest(groupKey = groupKey).map {
            mapMembershipRequest(groupMembershipRequestResponseDto = it)
        }.onErrorReturn {
            mapMembershipRequestError(error = it)
        }
    }

    /**
     * nextPage goes to the service unchanged, and each page is wrapped like the first; an error on
     * one page ends only this stream, with a Failure.
     */
    override fun getNextMembersPage(nextPage : String): Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getNextGroupMembers(nextPage).map {
            mapNextGroupMembers(getMembersResponseDto = it)
        }.onErrorReturn {
            mapNextGroupMembersError(error = it)
        }
    }

    override fun getGroupNewMembers(groupKey: String) : Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupNewMembers(groupKey = groupKey).map {
            mapGroupNewMembers(getMembersResponseDto = it)
        }.onErrorReturn {
            mapGroupNewMembersError(error = it)
        }
    }



    /**
     * Paging for membership requests works the same way, with nextPage passed on unchanged.
     */
    override fun getNextGroupMembershipPage(nextPage : String): Observable<Result<BasicError, GroupMembershipRequestResponseDto>> {
        return retrofit.getNextGroupMembershipPage(nextPage).map {
            mapNextMembershipPage(groupMembershipRequestResponseDto = it)
        }.onErrorReturn {
            mapNextMembershipPageError(error = it)
        }
    }

    override fun getPostLikedMembers(groupKey: String) : Observable<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getPostLikedMembers(groupKey = groupKey).map {
            mapPostLikedMembers(getMembersResponseDto = it)
        }.onErrorReturn {
            mapPostLikedMembersError(error = it)
        }
    }

    override fun getSearchFilters(): RxSingle<SearchFiltersResponse> = retrofit.getSearchFilters()

    override fun searchMembers(param: MembersSearchParam, nextPageUrl: String?): RxSingle<SearchMembersResponseDto> {
        // A non-null nextPageUrl fetches that page with the same search param, while null starts a
        // fresh search. Example: null calls membersSearch(param), while any non-null string s
        // calls getMembersSearchNextPage(s, param).
        return nextPageUrl?.let { retrofit.getMembersSearchNextPage(it, param) } ?: retrofit.membersSearch(param)
    }

    /**
     * body is typed Any and handed to the service as is, so its serialized form depends on how the
     * service encodes request bodies.
     */
    override fun joinGroup(
            groupKey: String,
            body: Any) : Observable<Result<BasicError, GroupJoinRequestDto>> {
        return retrofit.joinGroup(
                groupKey = groupKey,
                body = body).map {
            mapJoinGroup(groupJoinRequestDto = it)
        }.onErrorReturn {
            mapJoinGroupError(error = it)
        }
    }

    /**
     * Leaving mirrors cancelling: a 2xx Response becomes Success(Response), and anything else
     * becomes a Failure with code -1.
     */
    override fun leaveGroup(groupKey: String): Observable<Result<BasicError, Any>> {
        return retrofit.leaveGroup(groupKey = groupKey).map {
            mapLeaveGroup(response = it)
        }.onErrorReturn {
            mapLeaveGroupError(error = it)
        }
    }
}
