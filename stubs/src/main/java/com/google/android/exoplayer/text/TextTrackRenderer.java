package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

/**
 * Stand-in for ExoPlayer 1's TextTrackRenderer (not served): a subtitle renderer that finds no
 * cues, since nothing is read.
 */
public final class TextTrackRenderer extends TrackRenderer {

    private final TextRenderer textRenderer;

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        // source is ignored and onCues is never called.
        this.textRenderer = textRenderer;
    }
}
