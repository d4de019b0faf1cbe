package com.google.android.exoplayer.metadata;

/**
 * Stand-in for ExoPlayer 1's MetadataTrackRenderer (not served): only its renderer interface,
 * which the app's player implements.
 */
public final class MetadataTrackRenderer {

    public interface MetadataRenderer<T> {
        void onMetadata(T metadata);
    }
}
