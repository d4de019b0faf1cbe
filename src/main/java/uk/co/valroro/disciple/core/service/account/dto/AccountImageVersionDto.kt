/*
 * Mutable holder for one image version's URLs, file type and pixel size.
 */
package uk.co.valroro.disciple.core.service.account.dto

/**
 * Width and height start at 0 rather than null, though null is allowed.
 */
class AccountImageVersionDto(
  var baseUrl: String? = null,
  var thumbnailUrl: String? = null,
  var extension: String? = null,
  var mimeType: String? = null,
  var width: Int? = 0,
  var height: Int? = 0
)
