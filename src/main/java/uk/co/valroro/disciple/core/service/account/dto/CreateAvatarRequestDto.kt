/*
 * Holds an optional file URL, null by default, for an avatar request.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class CreateAvatarRequestDto(
        val file_url: String? = null
)
