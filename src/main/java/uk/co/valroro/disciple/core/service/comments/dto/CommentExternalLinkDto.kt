/*
 * Holds an external link's nullable canonical URL and its required ogMetadata; as a plain class,
 * equality is by reference.
 */
package uk.co.valroro.disciple.core.service.comments.dto

class CommentExternalLinkDto(val canonicalUrl: String?, val ogMetadata: CommentOgMetadataDto)
