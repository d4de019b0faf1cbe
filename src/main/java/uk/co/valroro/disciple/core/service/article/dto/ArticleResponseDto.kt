/*
 * Wraps one ArticleAssetDto under the property asset, which is never null.
 */
package uk.co.valroro.disciple.core.service.article.dto

data class ArticleResponseDto(val asset: ArticleAssetDto)
