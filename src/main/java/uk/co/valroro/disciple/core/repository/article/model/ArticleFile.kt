/*
 * Immutable record of an article file with optional text and URLs and a required publication time.
 */
package uk.co.valroro.disciple.core.repository.article.model

import org.joda.time.DateTime

data class ArticleFile(
        val id: Long,
        val title: String?,
        val summary: String?,
        val publishedAt: DateTime,
        val publicUrl: String?,
        val displayUrl: String?
)
