/*
 * Defines the closed set of rows in the member list: two header rows, plus rows that wrap one
 * membership request or one friend. Every row has an id. A header's id is its HeaderType name, so
 * each header kind has one fixed id.
 */
package app.groupmembers

import app.identity.Identifiable

import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest

sealed class MemberListItem(override val id: String) : Identifiable {

    class RequestHeaderItem : MemberListItem(HeaderType.REQUEST_HEADER.name)

    class MembershipRequestItem(val membershipRequest: GroupMembershipRequest) :
        MemberListItem(membershipRequest.id)

    class MembersHeaderItem : MemberListItem(HeaderType.MEMBERS_HEADER.name)

    class FriendItem(val friend: Friend) : MemberListItem(friend.id)
}
