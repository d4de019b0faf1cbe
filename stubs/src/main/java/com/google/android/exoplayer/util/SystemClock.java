package com.google.android.exoplayer.util;

/**
 * Stand-in for ExoPlayer 1's SystemClock (not served): Android's elapsed real time.
 */
public final class SystemClock implements Clock {

    @Override
    public long elapsedRealtime() {
        return android.os.SystemClock.elapsedRealtime();
    }
}
