/*
 * Adapts HlsRendererFactory to the player's source interface, keeping the context, user agent and
 * url until the player asks to prepare.
 */
package app.player

import android.content.Context
import android.net.Uri
import player.MediaPlayer2

/**
 * The player's source for an HLS stream: each prepare builds the renderers afresh from the
 * playlist's url. A null context (a fragment no longer attached) prepares nothing.
 */
class HlsSourceFactory(
    private val context: Context?,
    private val userAgent: String,
    private val url: String,
    private val rendererFactory: HlsRendererFactory
) : MediaPlayer2.MediaSourceFactory {

    override fun prepare(player: MediaPlayer2) {
        // The url is parsed again on each prepare, and every prepare builds new renderers.
        context?.let { rendererFactory.buildRenderers(it, userAgent, Uri.parse(url), player) }
    }

    /** prepare finishes its work before returning, so nothing is pending to cancel. */
    override fun cancel() {
    }
}
