/*
 * Keeps up to 200 wall posts in memory, keyed by post id, evicting the least recently used; null
 * ids and null posts are ignored.
 */
package cache

import android.util.LruCache

import app.feed.posts.WallPost

class PostCache {
    private val cache = LruCache<String, WallPost>(CACHE_SIZE)

    fun getPost(id: String?): WallPost? {
        return if (id == null) null else cache[id]
    }

    fun put(post: WallPost?) {
        if (post != null) {
            cache.put(post.id, post)
        }
    }

    fun remove(id: String) {
        cache.remove(id)
    }

    companion object {
        private const val CACHE_SIZE = 200
    }
}
