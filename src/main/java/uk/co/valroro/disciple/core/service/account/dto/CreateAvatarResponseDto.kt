/*
 * Gson reads the JSON key image into avatar, which stays null when that key is absent.
 */
package uk.co.valroro.disciple.core.service.account.dto

import com.google.gson.annotations.SerializedName

class CreateAvatarResponseDto {
    @SerializedName("image")
    var avatar: AccountAvatarDto? = null
}
