/*
 * One stored size of a friend image: URLs, file type and pixel dimensions.
 */
package uk.co.valroro.disciple.core.service.friendsandfollowings.dto

class FriendsImageVersionDto(
        var baseUrl: String? = null,
        var thumbnailUrl: String? = null,
        var extension: String? = null,
        var mimeType: String? = null,
        var width: Int? = 0,
        var height: Int? = 0
)
