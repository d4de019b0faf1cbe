/*
 * Holds cached posts in memory and puts them ahead of freshly loaded lists until a loaded list
 * contains them. It also forwards a single realtime message for the watched post. Each merge first
 * drops cached posts whose id appears in the loaded list, then prepends the remaining matches.
 * subscribeToPost joins the post's channel, and onMessage emits that channel's first message and
 * then tears the subscription down.
 */
package app.feed.posts

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import app.chat3.PubNubClient
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

class RealtimePostFeedCache(val messagingService: PubNubClient,
                            private val appRepository: AppRepository
): PostFeedCache {

    /**
     * PublishSubject, so observers receive only messages emitted after they subscribe.
     */
    val updatesSubject : Subject<String> = PublishSubject.create()
    /**
     * Replaced after each dispose, because a disposed CompositeDisposable immediately disposes
     * anything added later.
     */
    var subscription = CompositeDisposable()
    val cachedPosts = ArrayList<Post>()
    var currentChannel : String? = null

    override fun mergeAuthorPosts(authorId: String, posts: List<Post>): List<Post> {
        // Runs before filtering, so a post present in both lists appears once, as the loaded copy.
        removeReplacedPosts(posts)
        val persistedPosts = cachedPosts.filter { it.author.id == authorId }
        val merged = ArrayList(posts)
        merged.addAll(0, persistedPosts)
        return merged
    }

    override fun mergeGroupPosts(groupId: String, posts: List<Post>): List<Post> {
        removeReplacedPosts(posts)
        val persistedPosts = cachedPosts.filter { it.wall == groupId }
        val merged = ArrayList(posts)
        merged.addAll(0, persistedPosts)
        return merged
    }

    override fun mergePosts(posts: List<Post>): List<Post> {
        removeReplacedPosts(posts)
        val merged = ArrayList(posts)
        merged.addAll(0, cachedPosts)
        return merged
    }

    override fun subscribeToPost(postId: String) {
        // The channel is pubnubPrefix, then "posts.", then the id; a prefix "x." with id "42"
        // gives "x.posts.42".
        val channel = appRepository.appPubNub().pubnubPrefix + "posts." + postId
        messagingService.subscribeToChannel(channel)
        subscription.add(messagingService.observeMessages().subscribe {
            this.onMessage(it.first, it.second)
        })
        // Only one channel is tracked, so a second call makes onMessage ignore the earlier
        // channel; each call also adds another observer, and onMessage then runs once per
        // observer.
        currentChannel = channel
    }

    override fun cachePost(post: Post) {
        // Deduplicates by id; an already cached post keeps its older copy.
        val found = cachedPosts.firstOrNull { it.id == post.id }
        if (found == null) {
            cachedPosts.add(post)
        }
    }

    override fun observeUpdates(): Observable<String> {
        return updatesSubject
    }

    // Callbacks
    // Forwards the first message of the watched channel, then stops watching it
    private fun onMessage(channel: String, message: String) {
        if (channel == currentChannel) {
            updatesSubject.onNext(message)
            unsubscribe()
        }
    }

    // Drops cached posts that the freshly loaded list already contains
    private fun removeReplacedPosts(posts: List<Post>) {
        val postsToRemove = ArrayList<Post>()
        val existingPostIds = ArrayList<String>(posts.size)
        posts.forEach { existingPostIds.add(it.id) }
        this.cachedPosts.forEach { it ->
            if (it.id in existingPostIds)
                postsToRemove.add(it)
        }
        this.cachedPosts.removeAll(postsToRemove)
    }

    private fun unsubscribe() {
        currentChannel?.let {
            messagingService.unsubscribeFromChannel(it)
        }
        subscription.dispose()
        subscription = CompositeDisposable()
    }

    companion object

}
