/*
 * Wraps a PlayerControl so that, when locked, pause and seeking in both directions are reported as
 * unavailable and seekTo is ignored. When unlocked, every call defers to PlayerControl. The lock
 * is fixed at construction.
 */
package player;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;

public class RestrictedMediaController extends PlayerControl {
    public final boolean locked;


    public RestrictedMediaController(ExoPlayer mediaPlayer, boolean locked) {
        super(mediaPlayer);
        this.locked = locked;
    }

    @Override
    public boolean canPause() {
        return !locked && super.canPause();
    }

    @Override
    public boolean canSeekForward() {
        return !locked && super.canSeekForward();
    }

    @Override
    public void seekTo(int pos) {
        // A locked seek is dropped silently rather than rejected with an error.
        if (!locked) {
            super.seekTo(pos);
        }
    }

    @Override
    public boolean canSeekBackward() {
        return !locked && super.canSeekBackward();
    }
}
