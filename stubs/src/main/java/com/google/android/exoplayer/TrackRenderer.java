package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1's TrackRenderer (not served): a renderer the player hands messages to;
 * it renders nothing.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
