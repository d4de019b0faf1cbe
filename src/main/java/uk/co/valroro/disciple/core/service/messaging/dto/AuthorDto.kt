/*
 * Describes a chat message author: id, display name, verified flag and avatar URL.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

data class AuthorDto(
        val id: Long,
        val displayName: String,
        val verified: Boolean,
        val avatarUrl: String)
