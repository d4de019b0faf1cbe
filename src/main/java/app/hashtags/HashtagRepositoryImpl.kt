/*
 * Wraps HashtagService streams for the repository contract. Each call subscribes and delivers on
 * the io scheduler and converts the service's Result in map. Any stream error becomes a Failure
 * with a fresh default BasicError, so the throwable is dropped. The search and followed-list calls
 * map the DTO hashtags through HashtagItemMapper, while follow and unfollow answer with the tag
 * text itself.
 */
package app.hashtags

import app.hashtags2.HashtagService
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto
import core.kernel.Result
import core.kernel.getRight

class HashtagRepositoryImpl(private val hashtagsService: HashtagService) : HashtagRepository {

	/**
	 * Results arrive on an io thread, so a caller that updates views must switch threads itself.
	 */
	override fun getFollowedHashtags(): Observable<Result<BasicError, List<HashtagItem>>> =
			hashtagsService.getFollowedHashtags().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map { followedSuccess(it) }.onErrorReturn { followedFailure(it) }

	override fun searchHashtags(query: String): Observable<Result<BasicError, List<HashtagItem>>> =
			hashtagsService.searchHashtags(query).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map { searchSuccess(it) }.onErrorReturn { searchFailure(it) }

	override fun followHashtag(text: String): Observable<Result<BasicError, String>> =
			hashtagsService.followHashtag(text).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map { followSuccess(text, it) }.onErrorReturn { followFailure(it) }

	override fun unfollowHashTag(text: String): Observable<Result<BasicError, String>> =
			hashtagsService.unfollowHashTag(text).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map { unfollowSuccess(text, it) }.onErrorReturn { unfollowFailure(it) }

	/**
	 * If getRight returns null, the !! throws inside map, and onErrorReturn turns that into a
	 * plain Failure.
	 */
	private fun followedSuccess(it: Result<BasicError, HashTagFollowingResponseDto>): Result<BasicError, List<HashtagItem>> = Result.Success(it.getRight()!!.hashtags.map { HashtagItemMapper.toHashtagItem(it) })

	/**
	 * The throwable is ignored, so every error, whatever its kind, gives the same BasicError with
	 * no details.
	 */
	private fun followedFailure(it: Throwable) = Result.Failure<BasicError>(BasicError())

	/**
	 * Same unwrap as followedSuccess, applied to the search response's hashtags.
	 */
	private fun searchSuccess(it: Result<BasicError, HashtagSearchResponseDto>): Result<BasicError, List<HashtagItem>> = Result.Success(it.getRight()!!.hashtags.map { HashtagItemMapper.toHashtagItem(it) })

	private fun searchFailure(it: Throwable) = Result.Failure<BasicError>(BasicError())

	/**
	 * A Failure from the service is passed on. Otherwise the response content is ignored and
	 * Success echoes the input text so that callers know which tag changed.
	 */
	@Suppress("UNCHECKED_CAST")
	private fun followSuccess(text: String, it: Result<BasicError, *>): Result<BasicError, String> = if (it is Result.Failure<*>) it as Result<BasicError, String> else Result.Success(text)

	/**
	 * Errors from the service stream or from followSuccess end up here without their cause.
	 */
	private fun followFailure(it: Throwable) = Result.Failure<BasicError>(BasicError())

	/**
	 * Same as follow: a Failure is passed on, otherwise the input text is echoed back.
	 */
	@Suppress("UNCHECKED_CAST")
	private fun unfollowSuccess(text: String, it: Result<BasicError, *>): Result<BasicError, String> = if (it is Result.Failure<*>) it as Result<BasicError, String> else Result.Success(text)

	private fun unfollowFailure(it: Throwable) = Result.Failure<BasicError>(BasicError())
}
