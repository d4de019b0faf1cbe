/*
 * Mutable paging metadata; first and next may be null, and both counts start at zero.
 */
package uk.co.valroro.disciple.core.service.posts.dto

class PostsMetaDto {
    var first: String? = null
    var next: String? = null
    var totalCount: Int = 0
    var totalPages: Int = 0
}
