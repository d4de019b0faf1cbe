/*
 * Models member-list rows as a closed set. Header rows take their enum constant's name as id,
 * request rows take the request id, and member rows take the friend's id.
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

import app.identity.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

sealed class MemberListEntry(override val id: String) : Identifiable {
    class RequestHeader : MemberListEntry(MemberListEntryHeader.REQUEST_HEADER.name)
    class MembersHeader : MemberListEntry(MemberListEntryHeader.MEMBERS_HEADER.name)
    class MemberRequest(val groupMembershipRequest: GroupMembershipRequest) : MemberListEntry(groupMembershipRequest.id)
    class Member(val participant2: Friend) : MemberListEntry(participant2.id)
}
