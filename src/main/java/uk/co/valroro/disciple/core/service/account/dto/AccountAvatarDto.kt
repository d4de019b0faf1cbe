/*
 * Holds an avatar's optional id and its image versions keyed by string.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.internal.LinkedTreeMap

class AccountAvatarDto {
    var id: Long? = null
    val versions: MutableMap<String, AccountImageVersionDto> = LinkedTreeMap()
}
