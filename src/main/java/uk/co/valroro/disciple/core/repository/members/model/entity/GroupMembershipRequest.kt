/*
 * Ties a user to a group. Its id is the group name and the user id joined by an underscore, so
 * group "team" and user "42" give "team_42".
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group

class GroupMembershipRequest(
    val group: Group,
    val user: Friend
) : Identifiable {
    override val id = group.name + "_" + user.id
}
