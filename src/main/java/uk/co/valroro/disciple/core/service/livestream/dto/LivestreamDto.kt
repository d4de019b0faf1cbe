/*
 * Describes a livestream by a required numeric id; group key, resource URI and both application
 * ids may be null.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class LivestreamDto(
    val id: Long,
    val groupKey: String?,
    val resourceUri: String?,
    val broadcastApplicationId: String?,
    val viewApplicationId: String?
)
