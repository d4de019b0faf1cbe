package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer 1's DefaultAllocator (not served): the buffer size a source would use.
 */
public final class DefaultAllocator {

    public final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
