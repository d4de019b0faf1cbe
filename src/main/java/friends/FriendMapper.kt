/*
 * Converts friend account and friend request DTOs into the kernel Friend, FriendRequest,
 * CustomValue and image models. mapFriend is the full path: it maps the avatar, the custom values,
 * the pending friend request and the friendship's friend through the other functions here. Request
 * users become lighter Friend objects, with their counts fixed at zero and their avatar mapped by
 * the imported AvatarMapper. Missing strings become empty strings and a missing relationship falls
 * back to "no_relation", so text fields in the models are non-null.
 */
package friends

import app.friends3.FriendMapper as AvatarMapper
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.FriendRequest
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UrlType
import uk.co.valroro.disciple.core.service.friendaccount.dto.AccountAvatarDto
import uk.co.valroro.disciple.core.service.friendaccount.dto.AccountImageVersionDto
import uk.co.valroro.disciple.core.service.friendaccount.dto.CustomValueDto
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendAccountDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.FriendRequestDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestUserDto

object FriendMapper {

    fun mapCustomValue(entry: CustomValueDto) = CustomValue(
        fieldId = entry.fieldId,
        value = entry.value,
        urlType = UrlType.getByName(entry.urlType ?: "")
    )

    fun mapFriend(dto: FriendAccountDto) = Friend(
        id = dto.id.toString(),
        displayName = dto.displayName ?: "",
        relationship = Relationship.getByName(dto.relationship ?: "no_relation"),
        acceptsFriendsRequests = dto.acceptsFriendRequests,
        verified = dto.verified,
        avatar = mapAvatar(dto.avatar),
        friendsCount = dto.friendsCount,
        followersCount = dto.followersCount,
        followedUsersCount = dto.followedUsersCount,
        postsCount = dto.postsCount,
        followed = dto.followed,
        followable = dto.followable,
        customUserValues = ArrayList(dto.customUserValues.map(::mapCustomValue)),
        friendRequest = mapFriendRequest(dto.friendRequest),
        friendship = mapRequestUser(dto.friendship?.friend)
    )

    /**
     * The avatar is null when either the DTO or its id is null. Otherwise every version is kept
     * under its original key.
     */
    fun mapAvatar(dto: AccountAvatarDto?) = dto?.id?.toString()?.let { id ->
        ImageFromApi(
            id = id,
            versions = ImageVersions2(dto.versions.entries.associate(::mapImageVersion))
        )
    }

    /**
     * Each version keeps its map key. Missing urls, extension and mime type become "", and missing
     * width or height become 0, so an entry with no width and height maps to a 0 by 0 image.
     */
    fun mapImageVersion(entry: Map.Entry<String, AccountImageVersionDto>) = entry.key to
            ImageVersion2(
                baseUrl = entry.value.baseUrl ?: "",
                thumbnailUrl = entry.value.thumbnailUrl ?: "",
                extension = entry.value.extension ?: "",
                mimeType = entry.value.mimeType ?: "",
                width = entry.value.width ?: 0,
                height = entry.value.height ?: 0
            )

    /**
     * A null request gives null, and both the sender and the receiver go through mapRequestUser.
     */
    fun mapFriendRequest(dto: FriendRequestDto?): FriendRequest? {
        if (dto == null) {
            return null
        }

        return FriendRequest(
            id = dto.id,
            state = dto.state,
            sender = mapRequestUser(dto.sender),
            receiver = mapRequestUser(dto.receiver)
        )
    }

    /**
     * Unlike mapFriend, the counts are not read from the DTO and are fixed at 0, and the avatar
     * goes through AvatarMapper.toImage instead of mapAvatar.
     */
    fun mapRequestUser(dto: RequestUserDto?): Friend? {
        if (dto == null) {
            return null
        }

        return Friend(
            id = dto.id.toString(),
            displayName = dto.displayName ?: "",
            relationship = Relationship.getByName(dto.relationship ?: "no_relation"),
            acceptsFriendsRequests = dto.acceptsFriendsRequests,
            verified = dto.verified,
            avatar = AvatarMapper.toImage(dto.avatar),
            friendsCount = 0,
            followersCount = 0,
            followedUsersCount = 0,
            postsCount = 0
        )
    }
}
