/*
 * Defines the rows of the member directory and turns a members search response into them. Each row
 * carries an id: the friend id for a member and the message text for the header. The diff callback
 * matches rows by that id and compares their contents with data-class equality. The mapper either
 * builds a fresh page, header first, or appends a response's members after rows already built.
 */
package app.members.directory

import androidx.recyclerview.widget.DiffUtil
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchItem
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchResponse

sealed class MemberDirectoryItem(val id: String) {
    /**
     * The header's id is its message, so two headers with the same text count as the same row when
     * diffing.
     */
    data class Header(val message: String) : MemberDirectoryItem(message)
    /**
     * The id is friend.id, which is the stringified id set by FriendMapper.
     */
    data class Member(val friend: Friend, val title: String, val subtitle: String?) : MemberDirectoryItem(friend.id)

    object MemberItemDiffCallback : DiffUtil.ItemCallback<MemberDirectoryItem>() {
        override fun areItemsTheSame(oldItem: MemberDirectoryItem, newItem: MemberDirectoryItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: MemberDirectoryItem, newItem: MemberDirectoryItem): Boolean {
            // Data-class equality applies here. For example, a Member with the same friend id but
            // a new subtitle is the same item with changed contents, so only that row rebinds.
            return oldItem == newItem
        }
    }

    object MemberItemMapper {
        fun toMemberItem(searchItem: MembersSearchItem): MemberDirectoryItem {
            return MemberDirectoryItem.Member(searchItem.friend, searchItem.title, searchItem.shortSubtitle)
        }

        /**
         * The cached rows stay first and in order, and no header is added or duplicate removed.
         * For example, 20 cached rows plus a response of 10 gives 30 rows.
         */
        fun buildItems(response: MembersSearchResponse, cachedItems: List<MemberDirectoryItem>): List<MemberDirectoryItem> {
            val list = mutableListOf<MemberDirectoryItem>()
            list += cachedItems

            list += response.data.list.map(this::toMemberItem)
            return list
        }

        fun toItems(response: MembersSearchResponse): List<MemberDirectoryItem> {
            val memberSearchItems = response.data.list
            // An empty search gives an empty list with no header row at all.
            return if (memberSearchItems.isEmpty()) {
                emptyList()
            } else {
                val list = ArrayList<MemberDirectoryItem>()
                list += MemberDirectoryItem.Header(response.searchDescription)
                list += memberSearchItems.map(this::toMemberItem)
                list
            }
        }
    }
}
