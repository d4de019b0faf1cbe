package com.google.android.exoplayer.audio;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 1's AudioCapabilities (not served): the device's audio output, taken as
 * plain stereo PCM.
 */
public final class AudioCapabilities {

    public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities();

    public static AudioCapabilities getCapabilities(Context context) {
        // Context ignored; ExoPlayer reads the HDMI plug broadcast.
        return DEFAULT_AUDIO_CAPABILITIES;
    }
}
