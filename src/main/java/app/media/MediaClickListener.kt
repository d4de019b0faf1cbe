/*
 * Receives the current media model when a bound media view is clicked.
 */
package app.media

interface MediaClickListener {
    fun onMediaClick(data: MediaData)
}
