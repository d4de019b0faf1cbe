/*
 * Converts a hashtag search DTO into the domain item by copying its count, text and thumbnail URL
 * in constructor order.
 */
package mentions

import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem
import uk.co.valroro.disciple.core.service.mentions.dto.HashtagSearchItemDto

object HashtagSearchItemMapper {

    fun toHashtagSearchItem(entry: HashtagSearchItemDto): HashtagSearchItem = with(entry) {
        HashtagSearchItem(count, text, thumbnailUrl)
    }

}
