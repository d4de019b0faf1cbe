package com.google.android.exoplayer.metadata.id3;

/**
 * Stand-in for ExoPlayer 1's Id3Frame (not served): one ID3 frame, by its id.
 */
public abstract class Id3Frame {

    public final String id;

    public Id3Frame(String id) {
        this.id = id;
    }
}
