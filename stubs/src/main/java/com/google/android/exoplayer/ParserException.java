package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 1's ParserException (not served): media that could not be parsed.
 */
public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }
}
