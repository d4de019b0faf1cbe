/*
 * Turns article service DTOs into repository model objects by copying each field across unchanged.
 * A response is unwrapped to its asset, the asset is mapped field by field, and its nested file
 * goes through toArticleFile, so an asset whose file is null comes out with a null file rather
 * than failing.
 */
package article2

import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset
import uk.co.valroro.disciple.core.repository.article.model.ArticleFile
import uk.co.valroro.disciple.core.service.article.dto.ArticleAssetDto
import uk.co.valroro.disciple.core.service.article.dto.ArticleFileDto
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto

object ArticleMapper {

    /**
     * Every field keeps its DTO value; only file is transformed.
     */
    fun toArticleAsset(entry: ArticleAssetDto) = ArticleAsset(
        id = entry.id,
        name = entry.name,
        fileType = entry.fileType,
        premiumOnly = entry.premiumOnly,
        productName = entry.productName,
        contentTags = entry.contentTags,
        meta = entry.meta,
        downloadable = entry.downloadable,
        commentsCount = entry.commentsCount,
        likesCount = entry.likesCount,
        file = toArticleFile(entry.file)
    )

    //nullable
    fun toArticleFile(entry: ArticleFileDto?) =
        if (entry == null) null
        else ArticleFile(
            id = entry.id,
            title = entry.title,
            summary = entry.summary,
            publishedAt = entry.publishedAt,
            publicUrl = entry.publicUrl,
            displayUrl = entry.displayUrl
        )

    fun toArticleAssetFromResponse(entry: ArticleResponseDto) = toArticleAsset(entry.asset)
}
