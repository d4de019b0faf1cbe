/*
 * Describes an avatar by an optional id and a map of its image versions keyed by string.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

import com.google.gson.internal.LinkedTreeMap

class AccountAvatarDto {

    var id: Long? = null

    /**
     * Gson's LinkedTreeMap keeps keys in insertion order, and the map itself can be filled
     * although the property cannot be reassigned.
     */
    val versions: MutableMap<String, AccountImageVersionDto> = LinkedTreeMap()
}
