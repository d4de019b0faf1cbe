package com.google.android.exoplayer.audio;

/**
 * Stand-in for ExoPlayer 1's AudioTrack (not served): only its two errors, which the renderer's
 * listener receives.
 */
public final class AudioTrack {

    public static final class InitializationException extends Exception {

        public InitializationException(String message) {
            super(message);
        }
    }

    public static final class WriteException extends Exception {

        public WriteException(String message) {
            super(message);
        }
    }
}
