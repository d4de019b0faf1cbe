package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1's MediaCodecSelector (not served): the default selector renderers take.
 */
public interface MediaCodecSelector {

    /**
     * Has no methods; ExoPlayer's selector returns the decoder to use for a mime type.
     */
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
