/*
 * Implements MediaPlayer2.MediaSourceFactory for a single URI. Each prepare call builds a new
 * allocator, bandwidth meter, data source and extractor sample source. It then creates video,
 * audio and text renderers that all read that one sample source and passes them to
 * MediaPlayer2.prepare. MediaPlayer2 is registered as the listener throughout, and its handler
 * carries the renderer and loader events back to it.
 */
package player;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

/**
 * PlayerInitializer
 *
 * Initializes {@link MediaPlayer2} with a valid {@link ExtractorSampleSource} audio and video source
 **/
public class PlayerInitializer implements MediaPlayer2.MediaSourceFactory {

    public final Context context;
    public final String userAgent;
    public final Uri uri;
    public final int bufferSize;

    public PlayerInitializer(final Context context, final String userAgent, final Uri uri, final int bufferSize) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.bufferSize = bufferSize;
    }

    @Override
    public void prepare(final MediaPlayer2 player) {
        // Memory is handed out in 65536-byte segments. The sample source below asks for 16777216
        // bytes in total, which is 256 such segments.
        DefaultAllocator allocator = new DefaultAllocator(65536);
        Handler handler = player.getHandler();
        // The meter gets the player's handler but no event listener.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(handler, null);
        DefaultUriDataSource dataSourceFactory = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        // MediaPlayer2 is the event listener, so load errors reach its onLoadError tagged with
        // source id 0.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSourceFactory, allocator, 16777216, handler, player, 0);

        // bufferSize goes in as the fourth constructor argument. Video decoder, dropped-frame and
        // size events reach MediaPlayer2 through handler.
        TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT, bufferSize, 5000L, handler, player, 50);
        TrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true, handler, player, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        // Cues are delivered on the handler's looper to MediaPlayer2.onCues, which forwards them
        // only while slot 2 has a track selected.
        TextTrackRenderer text = new TextTrackRenderer(sampleSource, player, handler.getLooper());

        // The fourth slot is filled in by MediaPlayer2.prepare.
        player.prepare(new TrackRenderer[]{videoRenderer, audioRenderer, text, null}, bandwidthMeter);
    }

    /**
     * Does nothing, because prepare finishes its work before returning and keeps no reference to
     * what it built.
     */
    @Override
    public void cancel() {

    }

}
