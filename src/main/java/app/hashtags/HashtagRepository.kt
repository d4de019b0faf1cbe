/*
 * Contract for hashtag data: followed tags, search, and following or unfollowing a tag by its
 * text, each as an Observable of Result with BasicError on failure.
 */
package app.hashtags

import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import core.kernel.Result

interface HashtagRepository {
	fun getFollowedHashtags(): Observable<Result<BasicError, List<HashtagItem>>>

	fun searchHashtags(query: String): Observable<Result<BasicError, List<HashtagItem>>>

	fun followHashtag(text: String): Observable<Result<BasicError, String>>

	fun unfollowHashTag(text: String): Observable<Result<BasicError, String>>
}
