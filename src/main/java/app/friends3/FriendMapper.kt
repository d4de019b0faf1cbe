/*
 * Converts friend-request DTOs from the service layer into kernel entities and wraps ids and
 * errors for requests. toFriendFromResponse takes the request's receiver and hands it to toFriend,
 * which calls toImage for the avatar, and toImage runs each avatar version through
 * toImageVersionEntry. Missing nested values become null results, empty strings or zeros rather
 * than errors: a null user or user id gives no Friend, and a null avatar or avatar id gives no
 * image.
 */
package app.friends3

import app.error.ApiError
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestUserAvatarDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestUserDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.UserImageVersionDto

object FriendMapper {
    /**
     * Returns null both for a null user and for a user without an id; otherwise the id becomes a
     * string and a missing display name an empty string.
     */
    fun toFriend(it: RequestUserDto?) =
        when {
            it == null -> null
            it.id != null ->
                Friend(
                    it.id.toString(),
                    it.displayName.orEmpty(),
                    Relationship.getByName(it.relationship ?: "no_relation"),
                    it.acceptsFriendsRequests,
                    it.verified,
                    toImage(it.avatar),
                    0,
                    0,
                    0,
                    0,
                )
            else -> null
        }

    /**
     * Null when the response has no friend request or the request has no receiver.
     */
    fun toFriendFromResponse(response: RequestResponseDto) =
        response.friendRequest?.receiver?.let { toFriend(it) }

    fun toSendRequestParams(id: Long) =
        SendRequestParamsDto(
            id,
        )

    fun toRequestResult(
        id: Long,
        it: BasicError,
    ) = ApiError(id, it)

    /**
     * The inner it is each Map.Entry of versions, not the avatar; an empty versions map still
     * gives an image, over an empty version map.
     */
    fun toImage(it: RequestUserAvatarDto?) =
        if (it?.id != null) {
            ImageFromApi(
                it.id.toString(),
                ImageVersions2(
                    it.versions
                        .map {
                            toImageVersionEntry(it)
                        }.toMap(),
                ),
            )
        } else {
            null
        }

    /**
     * Null strings become empty and a null width or height becomes 0, e.g. width null and height
     * 120 map to 0 and 120.
     */
    fun toImageVersionEntry(entry: Map.Entry<String, UserImageVersionDto>): Pair<String, ImageVersion2> =
        entry.key to
            ImageVersion2(
                entry.value.baseUrl.orEmpty(),
                entry.value.thumbnailUrl.orEmpty(),
                entry.value.extension.orEmpty(),
                entry.value.mimeType.orEmpty(),
                entry.value.width ?: 0,
                entry.value.height ?: 0,
            )
}
