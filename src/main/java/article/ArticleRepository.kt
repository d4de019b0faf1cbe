package article

import core.kernel.Result
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset

interface ArticleRepository {
    /**
     * Each call yields a Result whose failure side is a BasicError.
     */
    fun getArticle(articleId: String): i_2<Result<BasicError, ArticleAsset>>

    fun createLike(assetId: String, articleId: String): i_2<Result<BasicError, ArticleAsset>>

    /**
     * Unlike the other calls, the article is identified here by a numeric id.
     */
    fun getLikesCount(articleId: Long): i_2<Result<BasicError, Int>>

    fun deleteLike(assetId: String, articleId: String): i_2<Result<BasicError, ArticleAsset>>

}
