package com.google.android.exoplayer.util;

/**
 * Stand-in for ExoPlayer 1's Clock (not served).
 */
public interface Clock {
    long elapsedRealtime();
}
