package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1's DummyTrackRenderer (not served): fills an unused renderer slot.
 */
public final class DummyTrackRenderer extends TrackRenderer {
}
