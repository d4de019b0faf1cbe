/*
 * Turns a URI string into a cached copy's URI string, or null.
 */
package app.mediapicker

interface CachedUriSource {
    fun getCachedUri2(oldUri: String?): String?
}
