/*
 * Only two of ExoPlayer 1's decoder counters are kept.
 */
package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1's CodecCounters (not served): a renderer's decoder counts, all zero
 * here since nothing is decoded.
 */
public final class CodecCounters {

    public int renderedOutputBufferCount;
    public int droppedOutputBufferCount;
}
