/*
 * Turns member and group DTOs from the service layer into kernel and repository entities. toFriend
 * is the shared building block: toGroupMembershipRequest pairs it with toGroup. The search path
 * runs toMembersSearchResponse over each result through toMembersSearchItem, which calls toFriend
 * for the user. All functions sit in the companion object and keep no state.
 */
package members.mapping

import app.identity.ListWithNextPage
import app.image2.ImageVersionMapper
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchItem
import uk.co.valroro.disciple.core.repository.members.model.entity.MembersSearchResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.PostingPermission
import uk.co.valroro.disciple.core.service.members.dto.GroupDto
import uk.co.valroro.disciple.core.service.members.dto.GroupMembershipRequestDto
import uk.co.valroro.disciple.core.service.members.dto.ParticipantDto
import uk.co.valroro.disciple.core.service.members.dto.SearchMemberDto
import uk.co.valroro.disciple.core.service.members.dto.SearchMembersResponseDto

class MembersMapper {
    companion object {
        /**
         * Each nullable enum name is passed as an empty string when it is missing, so every
         * fromName lookup receives a string. The image is always null and the id is always "-1",
         * whatever the DTO holds.
         */
        fun toGroup(groupDto: GroupDto): Group {
            return Group(
                groupDto.name,
                groupDto.key,
                MembershipType.fromName(groupDto.membershipType ?: ""),
                PostingPermission.fromName(groupDto.postingPermission ?: ""),
                groupDto.hottestFilterEnabled,
                groupDto.membersCount,
                UserRole.fromName(groupDto.userRole ?: ""),
                groupDto.description,
                LayoutType.fromName(groupDto.layout ?: ""),
                image = null,
                id = "-1",
                UserMembership.fromName(groupDto.membershipStatus ?: ""),
                groupDto.membersViewable,
                groupDto.onefeed,
                groupDto.imageDefault
            )
        }

        /**
         * Combines the group from toGroup with the requesting user from toFriend.
         */
        fun toGroupMembershipRequest(groupMembershipRequestDto: GroupMembershipRequestDto):
                GroupMembershipRequest {

            return GroupMembershipRequest(
                toGroup(groupMembershipRequestDto.group),
                toFriend(groupMembershipRequestDto.user)
            )
        }

        /**
         * The avatar is converted only when present; otherwise the friend has no image. A missing
         * relationship falls back to the name of NO_RELATION before the lookup. Custom values
         * start as an empty list, while friendRequest and friendship stay null.
         */
        fun toFriend(user: ParticipantDto): Friend {

            val image = if (user.avatar != null) {
                ImageVersionMapper.toImage(user.avatar!!)
            } else {
                null
            }
            return Friend(
                user.id.toString(),
                user.displayName,
                Relationship.getByName(user.relationship ?: Relationship.NO_RELATION.name),
                user.acceptsFriendRequests,
                user.verified,
                image,
                user.friendsCount,
                user.followersCount,
                user.followedUsersCount,
                user.postsCount,
                user.followed,
                user.followable,
                ArrayList<CustomValue>(),
                friendRequest = null,
                friendship = null,
                badges = user.badges
            )
        }

        /**
         * Maps the results in their original order and wraps them with meta.next in a
         * ListWithNextPage. totalCount and searchDescription pass through unchanged.
         */
        fun toMembersSearchResponse(response: SearchMembersResponseDto): MembersSearchResponse {
            return MembersSearchResponse(response.results.map { toMembersSearchItem(it) }.let {
                ListWithNextPage(it, response.meta.next)
            }, response.meta.totalCount, response.searchDescription)
        }



        /**
         * Each item keeps its title and both subtitles and takes its user from toFriend.
         */
        fun toMembersSearchItem(item: SearchMemberDto): MembersSearchItem {

            return MembersSearchItem(
                toFriend(item.user),
                item.title,
                item.longSubtitle,
                item.shortSubtitle
            )

        }


    }
}
