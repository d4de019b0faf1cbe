package im.ene.toro.exoplayer;

import android.net.Uri;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Stand-in (see {@link ToroPlayer}): toro's helper that plays a uri in a list item. The player it
 * wrapped is not rebuilt here, so it holds the uri and the playback info it is given and plays
 * nothing: it never reports playing.
 */
public class ExoPlayerViewHelper {

    private final ToroPlayer player;
    private final Uri uri;
    private PlaybackInfo latestPlaybackInfo = new PlaybackInfo();

    public ExoPlayerViewHelper(ToroPlayer player, Uri uri) {
        this.player = player;
        this.uri = uri;
    }

    public void initialize(Container container, PlaybackInfo playbackInfo) {
        if (playbackInfo != null) latestPlaybackInfo = playbackInfo;
    }

    public PlaybackInfo getLatestPlaybackInfo() {
        return latestPlaybackInfo;
    }

    public void play() {
    }

    public void pause() {
    }

    public boolean isPlaying() {
        return false;
    }

    public void release() {
    }
}
