/*
 * Holds a comment author's id, display name, relationship, friend-request and verified flags, and
 * avatar; every field has a default, so it can be built empty.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentAuthorDto (
        var id: Long? = null,
        var displayName: String? = null,
        var relationship: String? = null,
        var acceptsFriendsRequests: Boolean = false,
        var verified: Boolean = false,

        var avatar: CommentImageVersionsDto? = null
)
