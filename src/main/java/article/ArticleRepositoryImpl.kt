/*
 * Adapts the article service to the repository by running each call on the io scheduler,
 * unwrapping its Result and mapping the response DTO to an ArticleAsset or a like count. Like and
 * unlike first make one service call with the asset id, then chain a fresh details fetch for the
 * article id, so the emitted asset always comes from that second request. Any thrown error,
 * including a failed unwrap, is replaced by a Failure with a default BasicError, so the streams
 * emit a Failure item instead of terminating with onError.
 */
package article

import article2.ArticleMapper
import app.articles.ArticleRepository as ArticleService
import core.kernel.Result
import core.kernel.getRight
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.article.model.ArticleAsset
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto

class ArticleRepositoryImpl(val articleService: ArticleService) : ArticleRepository {

    /**
     * Both subscribeOn and observeOn use the io scheduler, so the service call and the DTO mapping
     * both run off the caller's thread.
     */
    override fun getArticle(articleId: String): Observable<Result<BasicError, ArticleAsset>> {
        return articleService
                .getArticleDetails(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { mapArticleResponse(it) }
                .onErrorReturn { articleFailure(it) }
    }

    private fun mapArticleResponse(it: Result<BasicError, ArticleResponseDto>): Result<BasicError, ArticleAsset> {
        // If getRight yields null, the !! throws and the downstream onErrorReturn converts that
        // into a Failure, so a failed service Result never reaches the mapper.
        val articleResponse = it.getRight()!!
        return Result.Success(ArticleMapper.toArticleAssetFromResponse(articleResponse))
    }

    /**
     * The Throwable is ignored and every error becomes the same default BasicError, so callers
     * cannot tell one kind of failure from another.
     */
    private fun articleFailure(it: Throwable): Result<BasicError, ArticleAsset> {
        return Result.Failure(BasicError())
    }

    override fun createLike(assetId: String, articleId: String): Observable<Result<BasicError, ArticleAsset>> {
        // Once the like request has completed, the article is loaded again
        return articleService
                .getArticle(assetId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { getArticleAfterLike(articleId, it) }
                .map { toArticleAsset(it) }
                .onErrorReturn { articleFailure(it) }
    }

    /**
     * The first call's Result is ignored, so the details are fetched again even when that Result
     * is a Failure; flatMap subscribes to this new stream once for each item the first call emits.
     */
    private fun getArticleAfterLike(articleId: String, it: Result<BasicError, *>): Observable<Result<BasicError, ArticleResponseDto>> {
        return articleService.getArticleDetails(articleId)
    }

    private fun toArticleAsset(it: Result<BasicError, ArticleResponseDto>): Result<BasicError, ArticleAsset> {
        val articleResponse = it.getRight()!!
        return Result.Success(ArticleMapper.toArticleAssetFromResponse(articleResponse))
    }

    /**
     * Follows the same chain as createLike, but starts with getArticles and goes through its own
     * unlike helpers, whose bodies match the like helpers.
     */
    override fun deleteLike(assetId: String, articleId: String): Observable<Result<BasicError, ArticleAsset>> {
        // Once the unlike request has completed, the article is loaded again
        return articleService
                .getArticles(assetId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { getArticleAfterUnlike(articleId, it) }
                .map { mapUnlikeResponse(it) }
                .onErrorReturn { unlikeFailure(it) }
    }

    private fun getArticleAfterUnlike(articleId: String, it: Result<BasicError, *>): Observable<Result<BasicError, ArticleResponseDto>> {
        return articleService.getArticleDetails(articleId)
    }

    private fun mapUnlikeResponse(it: Result<BasicError, ArticleResponseDto>): Result<BasicError, ArticleAsset> {
        val articleResponse = it.getRight()!!
        return Result.Success(ArticleMapper.toArticleAssetFromResponse(articleResponse))
    }

    private fun unlikeFailure(it: Throwable): Result<BasicError, ArticleAsset> {
        return Result.Failure(BasicError())
    }

    /**
     * Sends the type string "Asset" with a one-element id array, so only this article's likes are
     * requested.
     */
    override fun getLikesCount(articleId: Long): Observable<Result<BasicError, Int>> {
        return articleService
                .getLikesCount("Asset", longArrayOf(articleId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map { mapLikesCount(it) }
                .onErrorReturn { likesCountFailure(it) }
    }

    private fun mapLikesCount(it: Result<BasicError, LikesResponseDto>): Result<BasicError, Int> {
        // The result is the number of elements in the returned likes collection, so an empty
        // collection gives Success(0) rather than a Failure.
        return Result.Success(it.getRight()!!.likes.count())
    }

    private fun likesCountFailure(it: Throwable): Result<BasicError, Int> {
        return Result.Failure(BasicError())
    }


}
