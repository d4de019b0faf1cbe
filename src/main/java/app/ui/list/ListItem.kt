/*
 * Defines the row types of the list. Each type exposes, as its Identifiable id, the string it
 * passes to the ListItem constructor.
 */
package app.ui.list

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem

sealed class ListItem(private val itemId: String) : Identifiable {

    override val id: String get() = itemId

    class ArchiveListItem(val archiveItem: ArchiveItem) : ListItem(archiveItem.id)

    class GroupItem(val group: Group) : ListItem(group.id)

    /**
     * The title serves as the id here and in both SeeAll items. So a SeeAllHeaderItem and a
     * SeeAllSectionItem that are both titled "Friends" share the id "Friends".
     */
    class SubtitledTitleItem(val title: String, val subtitle: String?) : ListItem(title)

    class SeeAllHeaderItem(val title: String, val seeAllVisible: Boolean) : ListItem(title)

    class SeeAllSectionItem(val title: String, val seeAllVisible: Boolean) : ListItem(title)

    class FriendItem(val friend: Friend) : ListItem(friend.id)

    class HashtagListItem(val hashtagItem: HashtagItem) : ListItem(hashtagItem.text)

}
