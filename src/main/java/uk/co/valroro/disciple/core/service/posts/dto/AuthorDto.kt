/*
 * Mutable post author profile; each field defaults to null or false, so an empty instance can be
 * filled in later.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

data class AuthorDto(
    var id: Long? = null,
    var displayName: String? = null,
    var relationship: String? = null,
    var acceptsFriendsRequests: Boolean = false,
    var verified: Boolean = false,
    var avatar: CommonImageVersionsDto? = null
)
