/*
 * Pairs a group with a user to form one membership request.
 */
package uk.co.valroro.disciple.core.repository.groups.model.entity

import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group

data class GroupMembershipRequest(val group: Group, val user: Friend)
