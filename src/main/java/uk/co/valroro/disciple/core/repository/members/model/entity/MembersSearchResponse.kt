/*
 * Holds one page of member search items with the overall total count and a search description.
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

import app.identity.ListWithNextPage

data class MembersSearchResponse(
    val data: ListWithNextPage<MembersSearchItem>,
    val totalCount: Int,
    val searchDescription: String)
