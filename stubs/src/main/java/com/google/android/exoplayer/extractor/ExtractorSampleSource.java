package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 1's ExtractorSampleSource (not served): holds the uri of a plain media
 * file (MP4 and the like) and reads nothing from it.
 */
public final class ExtractorSampleSource implements SampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    public final Uri uri;

    public ExtractorSampleSource(Uri uri, DefaultUriDataSource dataSource, DefaultAllocator allocator,
                                 int requestedBufferSize, Handler eventHandler, EventListener eventListener,
                                 int eventSourceId) {
        // Only uri is kept; eventListener is never called.
        this.uri = uri;
    }
}
