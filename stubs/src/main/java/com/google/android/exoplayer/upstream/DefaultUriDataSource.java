package com.google.android.exoplayer.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 1's DefaultUriDataSource (not served): the user agent and transfer
 * listener a source would read with; it opens nothing.
 */
public final class DefaultUriDataSource {

    public final String userAgent;
    public final TransferListener listener;

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.listener = listener;
        this.userAgent = userAgent;
    }
}
