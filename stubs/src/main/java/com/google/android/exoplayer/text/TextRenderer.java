package com.google.android.exoplayer.text;

import java.util.List;

/**
 * Stand-in for ExoPlayer 1's TextRenderer (not served): receives the cues to show.
 */
public interface TextRenderer {
    void onCues(List<Cue> cues);
}
