/*
 * Describes one image version by its URLs, file type and size; width and height default to 0 but
 * still accept null.
 */
package uk.co.valroro.disciple.core.service.friendrequests.dto

class UserImageVersionDto(
        var baseUrl: String? = null,
        var thumbnailUrl: String? = null,
        var extension: String? = null,
        var mimeType: String? = null,
        var width: Int? = 0,
        var height: Int? = 0
)
