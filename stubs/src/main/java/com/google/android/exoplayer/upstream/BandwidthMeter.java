package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer 1's BandwidthMeter (not served): estimates the bitrate from transfers.
 */
public interface BandwidthMeter extends TransferListener {

    long NO_ESTIMATE = -1;

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }

    long getBitrateEstimate();
}
