/*
 * Builds one HLS sample source and three renderers that read from it, then prepares the player
 * with them; the fourth renderer slot stays null. The player's handler and the player itself are
 * passed as event handler and listener throughout, so events from loading and rendering reach the
 * player on that handler's thread.
 */
package app.player

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer
import com.google.android.exoplayer.MediaCodecSelector
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer
import com.google.android.exoplayer.TrackRenderer
import com.google.android.exoplayer.audio.AudioCapabilities
import com.google.android.exoplayer.hls.HlsSampleSource
import com.google.android.exoplayer.text.TextTrackRenderer
import com.google.android.exoplayer.upstream.DefaultAllocator
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer.upstream.DefaultUriDataSource
import player.MediaPlayer2

/**
 * Builds the renderers of an HLS stream and hands them to the player: video, audio and text over
 * one HLS source, with the player hearing all their events, as PlayerInitializer does for files.
 */
class HlsRendererFactory {

    fun buildRenderers(context: Context, userAgent: String, uri: Uri, player: MediaPlayer2) {
        val handler = player.getHandler()
        // One meter serves both the data source and prepare, so the bandwidth measured while
        // downloading reaches the player.
        val bandwidthMeter = DefaultBandwidthMeter(handler, null)
        val dataSource = DefaultUriDataSource(context, bandwidthMeter, userAgent)
        val sampleSource = HlsSampleSource(uri, dataSource, DefaultAllocator(BUFFER_SEGMENT_SIZE),
                BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE, handler, player, 0)
        val videoRenderer = MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT,
                1, 5000L, handler, player, 50)
        // STREAM_MUSIC plays the audio on the music volume stream.
        val audioRenderer = MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true,
                handler, player, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC)
        val textRenderer = TextTrackRenderer(sampleSource, player, handler.looper)
        player.prepare(arrayOf<TrackRenderer?>(videoRenderer, audioRenderer, textRenderer, null), bandwidthMeter)
    }

    private companion object {
        /**
         * 64 KiB, or 65,536 bytes, per segment; with 256 segments the source is given 16,777,216
         * bytes, 16 MiB, of buffer.
         */
        const val BUFFER_SEGMENT_SIZE = 64 * 1024
        const val BUFFER_SEGMENTS = 256
    }
}
