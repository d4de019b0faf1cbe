package search

import uc.i_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.mentions.dto.SearchHashtagsResponseDto
import uk.co.valroro.disciple.core.service.mentions.dto.SearchUsersResponseDto

import core.kernel.Result

/**
 * Both searches return a wrapped Result, with failures carried as BasicError rather than thrown.
 */
interface SearchApi {
    fun searchHashtags(text: String): i_2<Result<BasicError, SearchHashtagsResponseDto>>
    fun searchUsers(displayName: String, postId: String): i_2<Result<BasicError, SearchUsersResponseDto>>
}
