/*
 * Unlike ExoPlayer 1's interface, this stub has no onUpstreamDiscarded callback.
 */
package com.google.android.exoplayer.chunk;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 1's BaseChunkSampleSourceEventListener (not served): the load events of
 * a chunked source.
 */
public interface BaseChunkSampleSourceEventListener {

    void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                       long mediaStartTimeMs, long mediaEndTimeMs);

    void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                         long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(int sourceId, long bytesLoaded);

    void onLoadError(int sourceId, IOException e);

    void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
}
