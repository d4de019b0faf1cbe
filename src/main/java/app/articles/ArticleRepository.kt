/*
 * Declares the article calls as Observables of Result with BasicError on the left: a list fetch, a
 * raw single article body, parsed details and like counts.
 */
package app.articles

import okhttp3.ResponseBody
import retrofit2.Response
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.article.dto.ArticleResponseDto
import uk.co.valroro.disciple.core.service.article.dto.LikesResponseDto
import core.kernel.Result

interface ArticleRepository {
	/**
	 * The list result is wrapped in Response, unlike the single-article calls.
	 */
	fun getArticles(articleId: String): Observable<Result<BasicError, Response<ResponseBody>>>
	fun getArticle(articleId: String): Observable<Result<BasicError, ResponseBody>>
	fun getArticleDetails(articleId: String): Observable<Result<BasicError, ArticleResponseDto>>
	/**
	 * One request covers several ids of a single likeableType.
	 */
	fun getLikesCount(likeableType: String, ids: LongArray): Observable<Result<BasicError, LikesResponseDto>>
}
