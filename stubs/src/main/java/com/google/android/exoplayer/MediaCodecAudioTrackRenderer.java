package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;

/**
 * Stand-in for ExoPlayer 1's MediaCodecAudioTrackRenderer (not served): holds the volume it is
 * sent and plays nothing. The DRM session manager, which the app never gives, is taken as Object.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_VOLUME = 1;

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    private final EventListener eventListener;
    private float volume = 1f;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        Object drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        Handler eventHandler, EventListener eventListener,
                                        AudioCapabilities audioCapabilities, int streamType) {
        // drmSessionManager, playClearSamplesWithoutKeys, audioCapabilities and streamType are
        // ignored, and no listener method is ever called.
        super(source, mediaCodecSelector, eventHandler);
        this.eventListener = eventListener;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_VOLUME) {
            // Only stored; ExoPlayer's renderer passes it to its AudioTrack.
            volume = (Float) message;
        }
    }
}
