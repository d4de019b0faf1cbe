/*
 * Describes a user's avatar by an optional id and image versions keyed by string.
 */
package uk.co.valroro.disciple.core.service.friendrequests.dto

import com.google.gson.internal.LinkedTreeMap

class RequestUserAvatarDto {
    var id: Long? = null
    /**
     * Starts as an empty map, and being a val it cannot be replaced.
     */
    val versions: Map<String, UserImageVersionDto> = LinkedTreeMap()
}
