/*
 * A sink for live-stream lines; isArtist is false when omitted.
 */
package app.logging

interface LiveStreamLogger {
    fun logLiveStream(tag: String?, message: String, isArtist: Boolean = false)
}
