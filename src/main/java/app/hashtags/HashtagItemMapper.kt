/*
 * Maps a hashtag search entry to a HashtagItem, passing count, text and thumbnail URL
 * positionally.
 */
package app.hashtags

import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchItemDto

object HashtagItemMapper {
    fun toHashtagItem(entry: HashtagSearchItemDto) = HashtagItem(entry.count, entry.text, entry.thumbnailUrl)
}
