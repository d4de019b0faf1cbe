package player;

import a5.n_2;
import a5.o_2;
import a5.r_2;
import a5.y_2;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import e5.h_2;

import v5.i_2;
import v5.j_2;
import v5.l_2;

/**
 * PlayerInitializer
 *
 * Initializes {@link MediaPlayer2} with a valid {@link h_2} audio and video source
 **/
public class PlayerInitializer implements MediaPlayer2.MediaSourceFactory {

    public final Context context;
    public final String userAgent;
    public final Uri uri;
    public final int bufferSize;

    public PlayerInitializer(final Context context, final String userAgent, final Uri uri, final int bufferSize) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.bufferSize = bufferSize;
    }

    /**
     * Called by MediaPlayer2.stop. Builds a fresh source and renderers each time and calls
     * player.prepare before returning, so the player is back at state 3.
     */
    @Override
    public void prepare(final MediaPlayer2 player) {
        i_2 allocator = new i_2(65536);
        Handler handler = player.getHandler();
        j_2 bandwidthMeter = new j_2(handler, null);
        l_2 dataSourceFactory = new l_2(context, bandwidthMeter, userAgent);
        h_2 sampleSource = new h_2(uri, dataSourceFactory, allocator, 16777216, handler, player, 0);

        // Video, audio and text share one sample source and the player's handler, and the player
        // receives all their callbacks.
        y_2 videoRenderer = new r_2(context, sampleSource, o_2.a, bufferSize, 5000L, handler, player, 50);
        y_2 audioRenderer = new n_2(sampleSource, o_2.a, null, true, handler, player, b5.a_2.a(context), AudioManager.STREAM_MUSIC);

        p5.g_2 text = new p5.g_2(sampleSource, player, handler.getLooper());

        // The fourth slot is filled in by MediaPlayer2.prepare.
        player.prepare(new y_2[]{videoRenderer, audioRenderer, text, null}, bandwidthMeter);
    }

    /**
     * prepare finishes all its work before returning, so there is nothing pending to cancel.
     */
    @Override
    public void cancel() {

    }

}
