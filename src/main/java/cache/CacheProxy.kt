/*
 * A pass-through cache front that the players call for urls, cache state and progress listeners.
 */
package cache

import android.content.Context

/**
 * The video cache the players read through. The caching proxy library it fronted is not served,
 * so this one holds no copies: every url plays from its source, nothing counts as cached and no
 * progress is ever reported.
 */
open class CacheProxy(private val context: Context) {

    fun getProxyUrl(url: String): String = url

    fun isCached(url: String): Boolean = false

    /**
     * Keeps no reference to the listener, so registering needs no matching unregister.
     */
    fun registerListener(listener: CacheProgressListener, url: String) {}
}
