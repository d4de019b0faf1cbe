/*
 * onBroadcastLoaded is never called here, so no live flag or video size arrives, unlike Bambuser's
 * player once a broadcast loads.
 */
package com.bambuser.broadcaster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Stand-in for Bambuser's broadcast player (see {@link Broadcaster}): the streaming service is
 * not rebuilt: loading a broadcast reports that it loads (LOADING) and, as a stream starts after
 * the call, that it plays (PLAYING, posted on the main thread), though nothing is streamed; closing
 * reports CLOSED.
 */
public class BroadcastPlayer {

    public interface Observer {
        void onStateChange(PlayerState state);
        void onBroadcastLoaded(boolean live, int width, int height);
    }

    private final Context context;
    private final String uri;
    private final String id;
    private final Observer observer;
    private SurfaceView surfaceView;

    public BroadcastPlayer(Context context, String uri, String id, Observer observer) {
        this.context = context;
        this.uri = uri;
        this.id = id;
        this.observer = observer;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void load() {
        if (observer == null) return;
        observer.onStateChange(PlayerState.LOADING);
        new Handler(Looper.getMainLooper()).post(() -> observer.onStateChange(PlayerState.PLAYING));
    }

    public void close() {
        surfaceView = null;
        if (observer != null) observer.onStateChange(PlayerState.CLOSED);
    }
}
