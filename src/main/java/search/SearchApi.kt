/*
 * Search contract returning RxJava Observables of Result, each holding either a BasicError or a
 * response DTO. User search takes a post id as well as a display name.
 */
package search

import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto

import core.kernel.Result

interface SearchApi {
    fun searchHashtags(text: String): Observable<Result<BasicError, SearchHashtagsResponseDto>>
    fun searchUsers(displayName: String, postId: String): Observable<Result<BasicError, SearchUsersResponseDto>>
}
