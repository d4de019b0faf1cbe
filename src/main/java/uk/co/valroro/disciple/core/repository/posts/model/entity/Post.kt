package uk.co.valroro.disciple.core.repository.posts.model.entity

import android.text.SpannableString
import android.text.TextUtils

import app.feed.posts.PostActionButton as ActionButton
import app.feed.posts.PostExternalLink as ExternalLink2
import app.feed.posts.Hashtag
import app.identity.Identifiable
import app.feed.posts.Mention
import app.identity.Video2

import io.reactivex.subjects.PublishSubject as Subject

import disposables.CompositeDisposable

import org.joda.time.DateTime

import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.MediaType

data class Post (
        override val id: String,
        var likesCount: Int = 0,
        var commentsCount: Int = 0,
        var shareLinksCount: Int = 0,
        val subscriberOnly: Boolean = false,
        var liked: Boolean = false,
        val sponsored: Boolean = false,
        val exclusive: Boolean = false,
        val publicUrl: String? = null,
        val wall: String? = null,
        val edited: Boolean = false,
        var group: Group? = null,
        val actionButton: ActionButton? = null,
        var highlightedComment: Post? = null,
        val imageLink: ImageLink? = null,
        var poll: Poll? = null,
        val author: Friend,
        var content: String? = null,
        var span: SpannableString? = null,
        var publishedAt: DateTime? = null,
        val images: List<ImageFromApi> =  listOf(),
        val videos: List<Video2> = listOf(),
        val gifs: List<ImageFromApi> = listOf(),
        val mediaType: MediaType = MediaType.TEXT,
        val aspectRatio : Float? = null,
        val mentions: List<Mention> = listOf(),
        val hashtags: List<Hashtag> = listOf(),
        val externalLinks: List<ExternalLink2> = listOf(),
        val onHashtagClick: Subject<Hashtag> = Subject.create(),
        val onHashtagClickOutisde: Subject<Hashtag> = Subject.create(),
        val onMentionClick: Subject<Mention> = Subject.create(),
        var notificationsBlocked: Boolean = false,
        val commentable: Boolean = true,
        val likeable: Boolean = true,
        var shareable: Boolean = true,
        val commentingEnabled: Boolean = true
    ) : Identifiable {

    /**
     * Compares only the fields that decide whether two posts are treated as the same;
     * a post without a poll never matches.
     */
    fun equals(newPost: Post): Boolean {
        // This overload is chosen only when the argument is statically a Post. Comparisons made
        // through Any use the generated data-class equals instead.
        val idMatch = id == newPost.id
        // The group is matched by id alone, and author, media lists and highlightedComment are
        // never compared.
        val obvious = (idMatch && likesCount == newPost.likesCount && commentsCount == newPost.commentsCount &&
                    shareLinksCount == newPost.shareLinksCount &&
                    subscriberOnly == newPost.subscriberOnly && liked == newPost.liked &&
                    sponsored == newPost.sponsored &&
                    exclusive == newPost.exclusive
                        && publicUrl == newPost.publicUrl && wall == newPost.wall && edited == newPost.edited
                        && group?.id == newPost.group?.id)

        return (obvious && content == newPost.content
                && mediaType == newPost.mediaType
                && aspectRatio == newPost.aspectRatio
                && notificationsBlocked == newPost.notificationsBlocked
                && commentable == newPost.commentable
                && likeable == newPost.likeable
                && shareable == newPost.shareable
                && commentingEnabled == newPost.commentingEnabled
                && poll?.equals(newPost.poll) ?: false)
    }

    fun getImage(): ImageFromApi? {
        return when {
            images.isEmpty() -> null
            else -> images[0]
        }
    }

    fun getVideo(): Video2? {
        return when {
            videos.isEmpty() -> null
            else -> videos[0]
        }
    }

    fun hasActionButton(): Boolean {
        // An action button counts only when it carries a url.
        return actionButton?.url != null
    }

    fun hasGif(): Boolean {
        return gifs.isNotEmpty()
    }

    fun hasImage(): Boolean {
        return images.isNotEmpty()
    }

    fun hasVideo(): Boolean {
        return videos.isNotEmpty()
    }

    // Only the first image, video and gif are checked. Images and gifs count as loading until they
    // have at least one version, and a video counts as loading until it has a source.
    fun isLoading(): Boolean {
        return (images.isNotEmpty() && images[0].versions.versions.isEmpty()) ||
                (videos.isNotEmpty() && videos[0].versions.source == null)  ||
                (gifs.isNotEmpty() && gifs[0].versions.versions.isEmpty())
    }

    // A post is never shareable when it is exclusive, subscriber-only or has a poll, whatever the
    // shareable field says. It also needs a publicUrl, and TextUtils.isEmpty treats both null and
    // "" as missing.
    fun isShareable(): Boolean {
        return !(exclusive || subscriberOnly || poll != null || TextUtils.isEmpty(publicUrl))
    }

    // Hold the subscriptions to hashtag and mention clicks so they can be disposed
    var hashtagsCompositeDisposable = CompositeDisposable()
    var mentionsCompositeDisposable = CompositeDisposable()

    // Disposing the old container first drops any earlier listener, so each call leaves exactly
    // one active mention subscription. A fresh container is then created because the new
    // subscription has to go into one that has not been disposed.
    fun subscribeToMentions(foo: (Mention) -> Unit) {
        mentionsCompositeDisposable.dispose()
        mentionsCompositeDisposable = CompositeDisposable()
        mentionsCompositeDisposable.add(onMentionClick.subscribe { foo(it) })
    }
}
