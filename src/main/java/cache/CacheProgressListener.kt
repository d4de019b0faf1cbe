/*
 * Callback for a cache's fill progress; file and url may be null.
 */
package cache

import java.io.File

/** Told how much of a video the [CacheProxy] holds for a url. */
interface CacheProgressListener {
    fun onProgress(file: File?, url: String?, percentsAvailable: Int)
}
