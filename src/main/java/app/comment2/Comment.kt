package app.comment2

import android.text.SpannableString
import app.feed.posts.PostExternalLink as ExternalLink2
import app.feed.posts.Hashtag
import app.identity.Identifiable
import app.feed.posts.Mention
import app.identity.Video2
import disposables.CompositeDisposable
import org.joda.time.DateTime
import io.reactivex.subjects.PublishSubject as Subject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.MediaType

/**
 * equals, hashCode and copy cover only constructor properties. copy() shares the same Subjects,
 * lists and span.
 */
data class Comment(
        override val id: String,
        var sticker: Sticker2? = null,
        var repliesCount: Int = 0,
        val author: Friend,
        var content: String? = null,
        val publishedAt: DateTime? = null,
        var liked: Boolean = false,
        var likesCount: Int = 0,
        val images: List<ImageFromApi> = emptyList(),
        val videos: List<Video2> = emptyList(),
        val gifs: List<ImageFromApi> = emptyList(),
        var mediaType: MediaType = MediaType.TEXT,
        val aspectRatio: Float? = null,
        val mentions: List<Mention> = emptyList(),
        val hashtags: List<Hashtag> = emptyList(),
        val externalLinks: List<ExternalLink2> = emptyList(),
        val isReply: Boolean = false,
        var edited: Boolean = false,
        var replyOwnerCommentId: String? = null,
        var replies: CommentReplies? = null,
        val onHashtagClick: Subject<Hashtag> = Subject.create(),
        val onHashtagClickOutisde: Subject<Hashtag> = Subject.create(),
        val onMentionClick: Subject<Mention> = Subject.create(),
        var span: SpannableString? = null
) : Identifiable {

    /**
     * This is outside the constructor, so it is ignored by equality, and each copy gets a fresh,
     * empty one.
     */
    var pressedState = CompositeDisposable()
    var focusedState = CompositeDisposable()
}
