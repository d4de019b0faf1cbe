/*
 * Request to open a full members list by id, title and type.
 */
package wall.members

import uk.co.valroro.domain.members.list.MembersFragment

data class OpenMembersData(
    val id: String?,
    val title: String,
    val type: MembersFragment.MembersType
)
