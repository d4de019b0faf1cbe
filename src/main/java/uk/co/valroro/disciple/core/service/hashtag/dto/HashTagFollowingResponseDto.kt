/*
 * Pairs a list of hashtag items with pagination metadata in one immutable response value.
 */
package uk.co.valroro.disciple.core.service.hashtag.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

data class HashTagFollowingResponseDto(
    val hashtags: List<HashtagSearchItemDto>,
    val meta: MetaPaginationDto
) {

}
