package com.google.android.exoplayer.util;

/**
 * Stand-in for ExoPlayer 1's Assertions (not served).
 */
public final class Assertions {

    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
