package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer 1's TransferListener (not served): told of a data source's transfers.
 */
public interface TransferListener {
    void onTransferStart();

    void onBytesTransferred(int bytesTransferred);

    void onTransferEnd();
}
