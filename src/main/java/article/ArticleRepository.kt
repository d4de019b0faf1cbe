/*
 * Declares the article operations as RxJava streams, each emitting a Result that holds either a
 * BasicError or the loaded ArticleAsset or likes count.
 */
package article

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset

interface ArticleRepository {
    fun getArticle(articleId: String): Observable<Result<BasicError, ArticleAsset>>

    fun createLike(assetId: String, articleId: String): Observable<Result<BasicError, ArticleAsset>>

    /**
     * Takes the article id as a Long, unlike the String ids of the other members.
     */
    fun getLikesCount(articleId: Long): Observable<Result<BasicError, Int>>

    fun deleteLike(assetId: String, articleId: String): Observable<Result<BasicError, ArticleAsset>>

}
