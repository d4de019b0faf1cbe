package com.google.android.exoplayer.upstream;

import android.os.Handler;

/**
 * Stand-in for ExoPlayer 1's DefaultBandwidthMeter (not served): counts transferred bytes and
 * gives the rate of the last transfer as its estimate.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {

    private long bitrateEstimate = NO_ESTIMATE;
    private long startMs;
    private long bytes;

    /**
     * Both arguments are ignored, so no onBandwidthSample is sent, unlike ExoPlayer's meter.
     */
    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart() {
        startMs = android.os.SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd() {
        long elapsedMs = android.os.SystemClock.elapsedRealtime() - startMs;
        if (elapsedMs > 0) {
            bitrateEstimate = bytes * 8000 / elapsedMs;
        }
    }
}
