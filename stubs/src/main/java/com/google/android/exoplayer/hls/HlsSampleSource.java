package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.BaseChunkSampleSourceEventListener;

/**
 * Stand-in for ExoPlayer 1's HlsSampleSource (not served): only its listener, which the app's
 * player implements.
 */
public final class HlsSampleSource {

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }
}
