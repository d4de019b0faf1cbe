package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

/**
 * Stand-in for ExoPlayer 1's MediaCodecTrackRenderer (not served): a renderer over a sample
 * source with its listener and counters; it starts no decoder.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {

        public DecoderInitializationException(String message) {
            super(message);
        }
    }

    public final CodecCounters codecCounters = new CodecCounters();
    protected final SampleSource source;
    protected final Handler eventHandler;

    public MediaCodecTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                   Handler eventHandler) {
        // mediaCodecSelector is ignored and codecCounters never changes, as no decoder runs.
        this.source = source;
        this.eventHandler = eventHandler;
    }
}
