/*
 * Immutable record of an article asset: its name, type, premium and download flags, tags, counts
 * and an optional attached file.
 */
package uk.co.valroro.disciple.core.repository.article.model

data class ArticleAsset(
        val id: Long,
        val name: String,
        val fileType: String,
        val premiumOnly: Boolean,
        val productName: String?,
        val contentTags: List<String>?,
        val meta: String?,
        val downloadable: Boolean,
        val commentsCount: Int,
        val likesCount: Int,
        val file: ArticleFile?
)
