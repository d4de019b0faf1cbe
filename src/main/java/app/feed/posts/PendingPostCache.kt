/*
 * Keeps posts created on this device that the server has not yet returned, and puts them in front
 * of every page the feed loads, minus any the page already holds. Separately, for each post given
 * to receiveChannelMessage it subscribes to a messaging channel for that post. The first message
 * on that channel is passed to postReady together with the post's recorded group key, and then the
 * channel is unsubscribed. The shared subscriptions are disposed once no channel is left waiting.
 */
package app.feed.posts

import app.chat3.PubNubClient
import uk.co.valroro.disciple.core.repository.app.AppRepository
import io.reactivex.disposables.CompositeDisposable

class PendingPostCache(
    val messagingService: PubNubClient,
    private val appRepository: AppRepository,
    val postReady: (message: String, groupKey: String) -> Unit
) : PostFeedStore {

    /**
     * Pending posts in insertion order. cachePost adds no duplicate ids, and entries leave only
     * through removeOverlappingPending.
     */
    private val pendingPosts: ArrayList<FeedPost> = ArrayList()
    /**
     * Maps post id to group key. An entry is set in receiveChannelMessage and removed when that
     * post's channel message is handled.
     */
    private val pendingGroupKeys: MutableMap<String, String> = mutableMapOf()
    private val currentChannels = mutableSetOf<String>()
    private var subscriptions = CompositeDisposable()

    override fun mergePosts(newPosts: List<FeedPost>): List<FeedPost> {
        // This must run before the prepend, or a post that is both pending and in newPosts would
        // be listed twice. For example, pending [A, B] and newPosts [B, C] leave pending as [A]
        // and return [A, B, C].
        removeOverlappingPending(newPosts)

        return newPosts.toMutableList().apply {
            addAll(0, pendingPosts)
        }
    }

    override fun mergeGroupPosts(groupId: String, newPosts: List<FeedPost>): List<FeedPost> {
        removeOverlappingPending(newPosts)

        return newPosts.toMutableList().apply {
            // Only pending posts whose group key equals groupId are prepended. The removal above
            // still applies to every pending post, whatever its group.
            addAll(0, pendingPosts
                .filter {
                    it.metadata.groupKey == groupId
                }
            )
        }
    }

    override fun mergeAuthorPosts(authorId: String, newPosts: List<FeedPost>): List<FeedPost> {
        removeOverlappingPending(newPosts)

        return newPosts.toMutableList().apply {
            addAll(0, pendingPosts
                .filter {
                    it.author.id == authorId
                }
            )
        }
    }

    override fun cachePost(post: FeedPost) {
        // Matching is by id, so a later post with the same id is ignored and the first copy is
        // kept.
        if (pendingPosts.none { it.id == post.id }) {
            pendingPosts.add(post)
        }
    }

    override fun receiveChannelMessage(postId: String, groupKey: String) {
        pendingGroupKeys[postId] = groupKey
        // The channel name is the prefix, then "posts.", then postId, which is why
        // onChannelMessage can read the id back from after the last dot.
        val newChannel = appRepository.appPubNub().pubnubPrefix + "posts." + postId

        messagingService.subscribeToChannel(newChannel)

        // Each call adds one more subscriber to the same message stream. Every subscriber forwards
        // to onChannelMessage, which acts only on channels still in currentChannels.
        subscriptions.add(messagingService.observeMessages().subscribe {
            onChannelMessage(it.first, it.second)
        })

        // Messages on each pending post's channel are acted on, until that post's message arrives.
        currentChannels.add(newChannel)
    }

    fun onChannelMessage(channel: String, message: String) {
        // remove returns true only the first time for a channel. A repeated message, or one seen
        // by several subscribers, is handled once, and messages on other channels are ignored.
        if (currentChannels.remove(channel)) {
            // The channel name ends with the post id
            val postId = channel.substringAfterLast(".")
            // If no group key is recorded, postReady is skipped, but the key removal and
            // unsubscribe below still run.
            pendingGroupKeys[postId]?.let {
                postReady.invoke(message, it)
            }
            pendingGroupKeys.remove(postId)
            unsubscribe(channel)
        }
    }

    fun removeOverlappingPending(posts: List<FeedPost>) {
        // Matches are collected first and removed afterwards, because removing from pendingPosts
        // inside its forEach would throw ConcurrentModificationException.
        val remove = mutableListOf<FeedPost>()
        val postIds = posts.map { it.id }
        pendingPosts.forEach { post ->
            if (postIds.contains(post.id)) {
                remove.add(post)
            }
        }
        pendingPosts.removeAll(remove)
    }

    fun unsubscribe(channel: String) {
        messagingService.unsubscribeFromChannel(channel)
        // The shared stream is let go once no post is pending. A disposed CompositeDisposable
        // can't take new subscriptions, so a fresh one replaces it.
        if (currentChannels.isEmpty()) {
            subscriptions.dispose()
            subscriptions = CompositeDisposable()
        }
    }
}
