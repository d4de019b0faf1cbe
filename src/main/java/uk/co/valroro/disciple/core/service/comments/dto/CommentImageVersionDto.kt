/*
 * Describes one image version; every field is nullable, but width and height default to 0 rather
 * than null.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentImageVersionDto (
        var baseUrl: String? = null,
        var thumbnailUrl : String? = null,
        var extension: String? = null,
        var mimeType: String? = null,
        var width: Int? = 0,
        var height: Int? = 0
)
