package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1's SampleSource (not served): a source of media samples for renderers.
 */
public interface SampleSource {
}
