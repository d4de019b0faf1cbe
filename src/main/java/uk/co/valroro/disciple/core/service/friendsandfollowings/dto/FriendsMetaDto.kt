/*
 * Paging metadata: total pages, total items, and first and next page strings.
 */
package uk.co.valroro.disciple.core.service.friendsandfollowings.dto

class FriendsMetaDto {
    var totalPages = 0
    var totalCount = 0
    var first: String? = null
    var next: String? = null
}
