/*
 * Adapts the Retrofit article service to ArticleRepository. Each repository method pairs one
 * Retrofit call with a success factory through map and an error factory through onErrorReturn, so
 * a stream error arrives as a single Result.Failure item rather than an error signal. The factory
 * functions hold no state, and every error factory builds a BasicError with code -1, the
 * throwable's localized message and the throwable itself.
 */
package app.article2

import app.articles.ArticleRepository
import okhttp3.ResponseBody
import retrofit2.Response
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.article.ArticleServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto

class ArticleRemoteService(val retrofit: ArticleServiceRetrofit) : ArticleRepository {

    fun createLikeSuccess(response: ResponseBody): Result<BasicError, ResponseBody> = Result.Success(response)

    /**
     * Shared by all four error factories: a throwable with no localized message gives an empty
     * message, so the BasicError message is never null.
     */
    fun createLikeError(throwable: Throwable): Result<BasicError, ResponseBody> = Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    fun deleteLikeSuccess(response: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> = Result.Success(response)

    fun deleteLikeError(throwable: Throwable): Result<BasicError, Response<ResponseBody>> = Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    fun articleAssetSuccess(dto: ArticleResponseDto): Result<BasicError, ArticleResponseDto> = Result.Success(dto)

    fun articleAssetError(throwable: Throwable): Result<BasicError, ArticleResponseDto> = Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    fun likesCountSuccess(dto: LikesResponseDto): Result<BasicError, LikesResponseDto> = Result.Success(dto)

    fun likesCountError(throwable: Throwable): Result<BasicError, LikesResponseDto> = Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))

    /**
     * getArticles issues the service's deleteLike call on the "files" type and returns its result
     * under the Response wrapper.
     */
    override fun getArticles(articleId: String): Observable<Result<BasicError, Response<ResponseBody>>> =
            retrofit.deleteLike("files", articleId)
                    .map { deleteLikeSuccess(it) }
                    .onErrorReturn { deleteLikeError(it) }

    /**
     * Calls createLike with the "files" type and an empty third argument, and returns the raw body
     * rather than the Response wrapper that getArticles returns.
     */
    override fun getArticle(articleId: String): Observable<Result<BasicError, ResponseBody>> =
            retrofit.createLike("files", articleId, "")
                    .map { createLikeSuccess(it) }
                    .onErrorReturn { createLikeError(it) }

    override fun getArticleDetails(articleId: String): Observable<Result<BasicError, ArticleResponseDto>> =
            retrofit.getArticleAsset(articleId)
                    .map { articleAssetSuccess(it) }
                    .onErrorReturn { articleAssetError(it) }

    /**
     * The ids array is spread into the Retrofit call's vararg parameter. After onErrorReturn emits
     * the Failure the stream completes, so subscribers never receive onError.
     */
    override fun getLikesCount(likeableType: String, ids: LongArray): Observable<Result<BasicError, LikesResponseDto>> =
            retrofit.getLikesCount(likeableType, *ids)
                    .map { likesCountSuccess(it) }
                    .onErrorReturn { likesCountError(it) }
}
