package com.google.android.exoplayer.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.chunk.BaseChunkSampleSourceEventListener;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Stand-in for ExoPlayer 1's HlsSampleSource (not served): holds the uri of an HLS playlist and
 * reads nothing from it. (ExoPlayer 1 builds it over a chunk source that fetches the playlist;
 * the stand-in takes the playlist's uri directly.)
 */
public final class HlsSampleSource implements SampleSource {

    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }

    public final Uri uri;

    public HlsSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
                           int bufferSizeContribution, Handler eventHandler, EventListener eventListener,
                           int eventSourceId) {
        // Only uri is kept, so eventListener never hears a load event.
        this.uri = uri;
    }
}
