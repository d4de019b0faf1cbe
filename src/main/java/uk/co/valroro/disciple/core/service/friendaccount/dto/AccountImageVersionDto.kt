/*
 * Describes one version of an account image by its URLs, file extension, MIME type and size, where
 * width and height default to 0 rather than null.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

class AccountImageVersionDto(
        var baseUrl: String? = null,
        var thumbnailUrl: String? = null,
        var extension: String? = null,
        var mimeType: String? = null,
        var width: Int? = 0,
        var height: Int? = 0)
