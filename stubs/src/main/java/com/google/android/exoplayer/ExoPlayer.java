package com.google.android.exoplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 1's player interface (com.google.android.exoplayer), which the registry
 * does not serve: the members the app's player wrapper calls. Its factory gives a plain player
 * that moves through the playback states and tells its listeners, and decodes nothing.
 */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1;

    final class Factory {
        private Factory() {
        }

        /** The players made and not released. */
        static final List<ExoPlayerImpl> players = new CopyOnWriteArrayList<>();

        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            ExoPlayerImpl player = new ExoPlayerImpl(rendererCount);
            players.add(player);
            return player;
        }

        /**
         * Plays each ready player's media to its end (ENDED), as a player does at its last frame:
         * no media is read here, so a test says when.
         */
        public static void endPlayback() {
            for (ExoPlayerImpl player : players) {
                player.end();
            }
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);

    int getPlaybackState();

    void prepare(TrackRenderer... renderers);

    void setSelectedTrack(int rendererIndex, int trackIndex);

    int getSelectedTrack(int rendererIndex);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();
}
