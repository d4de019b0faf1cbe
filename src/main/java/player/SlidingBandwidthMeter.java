/*
 * Estimates bandwidth from data transfers and also watches for transfers that bring no new data.
 * Transfers may overlap, so one timed sample runs from the first onTransferStart to each
 * onTransferEnd. Each sample's bits per second go into a SlidingPercentile, weighted by the square
 * root of its bytes, and the median becomes the estimate. Estimates are posted to the event
 * listener through the handler. A separate counter calls the BandwidthSampleListener after
 * repeated empty transfers, and the BandwidthMeter methods are synchronized.
 */
package player;

import android.os.Handler;

import app.logging.Logger2;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.Clock;
import com.google.android.exoplayer.util.SlidingPercentile;
import com.google.android.exoplayer.util.SystemClock;

public final class SlidingBandwidthMeter implements BandwidthMeter {
    public final Clock clock;
    public final SlidingPercentile slidingPercentile;
    public final BandwidthMeter.EventListener eventListener;
    public final Handler handler;
    public final BandwidthSampleListener sampleListener;

    /**
     * The number of transfers currently open. The sample clock starts only when this goes from 0
     * to 1.
     */
    public int streamCount;
    public long sampleStartTime;
    public long bytesTransferred;
    public long bitrateEstimate;
    /**
     * totalBytes and lastTransferBytes are reset at every transfer start, so they cover only the
     * bytes since the most recent start.
     */
    public int totalBytes = 0;
    public int lastTransferBytes = 0;
    public int emptyPacketsCount = 0;

    public SlidingBandwidthMeter() {
        this(null, null);
    }

    public SlidingBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        this(eventHandler, eventListener, new SystemClock());
    }

    public SlidingBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener eventListener,
                                 Clock clock) {
        // Defaults to a SlidingPercentile max weight of 2000 and no empty-packet listener.
        this(eventHandler, eventListener, clock, 2000, null);
    }

    public SlidingBandwidthMeter(Handler eventHandler, BandwidthMeter.EventListener eventListener,
                                 Clock clock, int maxWeight, BandwidthSampleListener sampleListener) {
        this.handler = eventHandler;
        this.eventListener = eventListener;
        this.clock = clock;
        this.slidingPercentile = new SlidingPercentile(maxWeight);
        // -1 means there is no estimate yet. It stays -1 until the first sample with a positive
        // elapsed time.
        this.bitrateEstimate = -1L;
        this.sampleListener = sampleListener;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart() {
        if (streamCount == 0) {
            sampleStartTime = clock.elapsedRealtime();
        }
        streamCount++;
        resetCounters();
    }

    @Override
    public synchronized void onBytesTransferred(int bytes) {
        bytesTransferred += bytes;
        addBytes(bytes);
    }

    @Override
    public synchronized void onTransferEnd() {
        // Throws if there was no matching onTransferStart.
        Assertions.checkState(streamCount > 0);
        long nowMs = clock.elapsedRealtime();
        // Truncated to int. A result of zero, such as start and end in the same millisecond, skips
        // the sample but still closes the transfer.
        int sampleElapsedTimeMs = (int) (nowMs - sampleStartTime);
        if (sampleElapsedTimeMs > 0) {
            // The division is done in long before the conversion to float. Example: 50000 bytes in
            // 400 ms gives 8000 * 50000 / 400 = 1000000 bits per second, added with weight (int)
            // sqrt(50000) = 223.
            float bitsPerSecond = 8000L * bytesTransferred / sampleElapsedTimeMs;
            slidingPercentile.addSample((int) Math.sqrt(bytesTransferred), bitsPerSecond);
            // A NaN percentile maps back to -1, the same value as before any sample.
            float bitrateEstimateFloat = slidingPercentile.getPercentile(0.5f);
            bitrateEstimate =
                    Float.isNaN(bitrateEstimateFloat) ? -1L : (long) bitrateEstimateFloat;
            postBandwidthSample(sampleElapsedTimeMs, bytesTransferred, bitrateEstimate);
        }
        streamCount--;
        if (streamCount > 0) {
            // While other transfers are still open, the next sample is timed from now, and the
            // shared byte count restarts just below.
            sampleStartTime = nowMs;
        }
        bytesTransferred = 0;
        logTransferEnd();
    }

    public final void postBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        if (handler != null && eventListener != null) {
            // Runs later on the handler's thread, so the listener is called outside this meter's
            // lock. Nothing is posted if the handler or the listener is null.
            handler.post(() -> notifyBandwidthSample(elapsedMs, bytes, bitrate));
        }
    }

    private void notifyBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        eventListener.onBandwidthSample(elapsedMs, bytes, bitrate);
    }

    public final void addBytes(int bytes) {
        lastTransferBytes = bytes;
        totalBytes += bytes;
    }

    public final void logTransferEnd() {
        Logger2.INSTANCE.warn("StreamBandwidthMeter", "onTransferEnd last: " + lastTransferBytes + " total " + totalBytes + " emptyPacketsCount: " + emptyPacketsCount);
        // A transfer counts as empty when the last onBytesTransferred amount equals the total
        // since the last start. That covers no bytes at all (0 == 0) and also all bytes arriving
        // in a single call.
        if (lastTransferBytes == totalBytes) {
            // Trace: the counter goes 0, 1, 2, 3 over the first three empty ends without firing.
            // The fourth consecutive empty end sees 3 and calls onEmptyPackets, as does every
            // later one until a non-empty end resets the counter.
            if (emptyPacketsCount >= 3 && sampleListener != null) {
                sampleListener.onEmptyPackets();
            }
            emptyPacketsCount++;
        } else {
            emptyPacketsCount = 0;
        }
        lastTransferBytes = 0;
    }

    public final void resetCounters() {
        lastTransferBytes = 0;
        totalBytes = 0;
    }

    public interface BandwidthSampleListener {
        void onEmptyPackets();
    }
}
