/*
 * Converts friend DTOs from the friends service into domain Friend objects, filling missing text
 * with empty strings and missing sizes with zero. toFriend builds the friend and hands the avatar
 * to toImage, which turns each non-null version entry into an ImageVersion2 through
 * toImageVersionEntry. A DTO or avatar without an id maps to null rather than to a partial object.
 */
package app.friends5

import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendAvatarDto
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendDto
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsImageVersionDto

object FriendMapper {

    fun toFriend(dto: FriendDto?): Friend? {

        // A null DTO and a DTO with no id both yield null, because the id is the one field given
        // no fallback.
        if (dto?.id == null) {
            return null
        }

        return Friend(
            id = dto.id.toString(),
            displayName = dto.displayName ?: "",
            relationship = Relationship.getByName(dto.relationship ?: "no_relation"),
            acceptsFriendsRequests = dto.acceptsFriendsRequests,
            verified = dto.verified,
            avatar = toImage(dto.avatar),
            friendsCount = dto.friendsCount,
            followersCount = dto.followersCount,
            followedUsersCount = dto.followedUsersCount,
            postsCount = dto.postsCount

        )
    }

    fun toImage(avatar: FriendAvatarDto?): ImageFromApi? {

        if (avatar == null || avatar.id == null) {
            return null
        }

        val id = avatar.id.toString()

        val versionsMap = LinkedHashMap<String, ImageVersion2>()
        // Entries with a null value are dropped before mapping, and the LinkedHashMap keeps the
        // remaining versions in the DTO map's iteration order, e.g. {small: dto, large: null}
        // becomes {small: version}.
        avatar.versions.orEmpty().mapNotNull { (key, value) -> value?.let { key to it } }.toMap().entries.forEach { imageVersion ->
            val (key, version) = imageVersion.toImageVersionEntry()
            versionsMap[key] = version
        }

        val versions = ImageVersions2(versionsMap)

        return ImageFromApi(
            id = id,
            versions = versions
        )
    }

    fun Map.Entry<String, FriendsImageVersionDto>.toImageVersionEntry(): Pair<String, ImageVersion2> {

        val versionMap = this.key
        val versionEntryDto = this.value

        val baseUrl = versionEntryDto.baseUrl ?: ""
        val thumbUrl = versionEntryDto.thumbnailUrl ?: ""
        val ext = versionEntryDto.extension ?: ""
        val mime = versionEntryDto.mimeType ?: ""
        // Missing dimensions become 0, so a consumer cannot tell an unknown size from a zero one.
        val w = versionEntryDto.width ?: 0
        val h = versionEntryDto.height ?: 0

        val imageVersion = ImageVersion2(
            baseUrl = baseUrl,
            thumbnailUrl = thumbUrl,
            extension = ext,
            mimeType = mime,
            width = w,
            height = h
        )

        return Pair(versionMap, imageVersion)
    }

}
