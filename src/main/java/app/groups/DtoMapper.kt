/*
 * Converts group and friend DTOs from the service layer into kernel model entities. convertGroup
 * turns a nullable GroupDto into a Group with fixed defaults for missing fields, and mapFriend
 * builds a Friend from a FriendDto. convertMembershipRequests walks a response DTO and, per entry,
 * combines convertGroup and mapFriend into a GroupMembershipRequest.
 */
package app.groups

import app.image2.ImageVersionMapper

import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequest
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.PostingPermission
import uk.co.valroro.disciple.core.service.groups.dto.FriendDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto

/**
 * Holds no state; every function sits in the companion and is called statically.
 */
class DtoMapper {
    companion object {
        /**
         * The numeric id becomes a String; a null avatar stays null, and badges are always a fresh
         * empty list because the DTO supplies none.
         */
        fun mapFriend(user: FriendDto) = Friend(
            id = user.id.toString(),
            displayName = user.displayName,
            relationship = Relationship.getByName(user.relationship),
            acceptsFriendsRequests = user.acceptsFriendsRequests,
            verified = user.verified,
            avatar = user.avatar?.let { avatar -> ImageVersionMapper.toImage(avatar) },
            friendsCount = user.friendsCount,
            followersCount = user.followersCount,
            followedUsersCount = user.followedUsersCount,
            postsCount = user.postsCount,
            followed = user.followed,
            followable = user.followable,
            badges = ArrayList()
        )

        /**
         * A null entry still yields a Group: name, key, description and image are null,
         * membersCount is 0, membersViewable, commentingEnabled and sharingEnabled default to
         * true, and the remaining flags default to false. Missing enum-like names are passed to
         * fromName as an empty string.
         */
        fun convertGroup(entry: GroupDto?): Group {
            return Group(
                name = entry?.name,
                key = entry?.key,
                membershipType = MembershipType.fromName(entry?.membershipType ?: ""),
                postingPermission = PostingPermission.fromName(entry?.postingPermission ?: ""),
                hottestFilterEnabled = entry?.hottestFilterEnabled ?: false,
                membersCount = entry?.membersCount ?: 0,
                userRole = UserRole.fromName(entry?.userRole ?: ""),
                description = entry?.description,
                layout = LayoutType.fromName(entry?.layout ?: ""),
                image = entry?.image?.let { image -> ImageVersionMapper.toImage(image) },
                membershipStatus = UserMembership.fromName(entry?.membershipStatus ?: ""),
                membersViewable = entry?.membersViewable ?: true,
                onefeed = entry?.onefeed ?: false,
                imageDefault = entry?.imageDefault ?: false,
                commentingEnabled = entry?.commentingEnabled ?: true,
                sharingEnabled = entry?.sharingEnabled ?: true,
                highlightAdmins = entry?.highlightAdmins ?: false,
                highlightNewMembers = entry?.highlightNewMembers ?: false
            )
        }

        /**
         * entry.group may be null, which convertGroup accepts; entry.user is passed straight to
         * mapFriend without a null check.
         */
        private fun mapGroupMembershipRequest(entry: GroupMembershipRequestDto) =
            GroupMembershipRequest(
                group = convertGroup(entry.group),
                user = mapFriend(entry.user)
            )

        /**
         * Keeps the order of the requests and passes meta through unchanged.
         */
        fun convertMembershipRequests(entry: GroupMembershipRequestsResponseDto) =
            GroupMembershipRequestsResponse(
                groupMembershipRequests = entry.groupMembershipRequests
                    .map { item -> mapGroupMembershipRequest(item) },
                meta = entry.meta
            )
    }
}
