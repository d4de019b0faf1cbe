/*
 * Pairs a link's nullable canonical URL with its required OgMetadataDto.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ExternalLinkDto(
    val canonicalUrl: String?,
    val ogMetadata: OgMetadataDto
)
