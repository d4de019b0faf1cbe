/*
 * One members section's content: list id and type, title, rows, formatted total and see-all
 * visibility.
 */
package wall.members

import uk.co.valroro.domain.members.list.MembersFragment

data class MembersData(
    val id: String?,
    val type: MembersFragment.MembersType,
    val titleRes: Int,
    val members: List<MemberItem>,
    val formattedMembersCount: String,
    val seeAllButtonVisible: Boolean
)
