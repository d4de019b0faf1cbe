package com.google.android.exoplayer.text;

/**
 * Stand-in for ExoPlayer 1's text Cue (not served): one subtitle cue's text.
 */
public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
