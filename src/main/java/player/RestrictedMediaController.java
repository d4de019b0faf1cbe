package player;

import a5.i_2;

import w5.q_2;

/**
 * When locked, pause and seeking are reported unavailable and seekTo does nothing; otherwise the
 * parent class decides.
 */
public class RestrictedMediaController extends q_2 {
    public final boolean locked;


    public RestrictedMediaController(i_2 mediaPlayer, boolean locked) {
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
        if (!locked) {
            super.seekTo(pos);
        }
    }

    @Override
    public boolean canSeekBackward() {
        return !locked && super.canSeekBackward();
    }
}
