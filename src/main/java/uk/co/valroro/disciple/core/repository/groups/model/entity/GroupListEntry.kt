/*
 * Models the rows of a group list as a sealed type: group rows carry a mutable unread-post count,
 * and there is a footer row.
 */
package uk.co.valroro.disciple.core.repository.groups.model.entity

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Group

sealed class GroupListEntry(override val id: String): Identifiable {
    /**
     * The id is the group's key, else its name, else its id.
     */
    class GroupItem(val group: Group, var unreadPosts: Int) : GroupListEntry(group.key ?: group.name ?: group.id)
    class GroupFooter: GroupListEntry(GroupListFooter.GROUP_FOOTER.name)
}
