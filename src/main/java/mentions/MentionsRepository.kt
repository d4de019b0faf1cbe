/*
 * Declares hashtag and user search for mentions as RxJava streams emitting a Result that holds a
 * BasicError or the list of matches; user search also takes a post id.
 */
package mentions

import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem

interface MentionsRepository {

    fun searchHashtags(text: String): Observable<Result<BasicError, List<HashtagSearchItem>>>

    fun searchUsers(displayName: String, postId: String): Observable<Result<BasicError, List<Friend>>>
}
