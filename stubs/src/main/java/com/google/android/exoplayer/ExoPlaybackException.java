package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1's ExoPlaybackException (not served): an error during playback.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
