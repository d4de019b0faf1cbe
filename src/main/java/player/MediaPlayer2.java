package player;

import a5.i_2;
import a5.n_2;
import a5.p_2;
import a5.r_2;
import a5.y_2;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import e5.h_2;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import m5.j_2;

import w5.q_2;

/**
 * A wrapper around {@link a5.i_2} that adds more features
 */
public class MediaPlayer2 implements i_2.c_2, c5.a_2, j_2.f_2, h_2.c_2, v5.d_2.a_2, r_2.d_2, n_2.d_2, p5.f_2,
        n5.b_2.a_2<List<o5.d_2>> {
    public final Handler handler;
    /**
     * Copy-on-write, so a listener can be added while another notification loop is running without
     * breaking that loop.
     */
    public final CopyOnWriteArrayList<PlayerEventListener> listeners;
    public final i_2 player;
    public int playbackState;
    public Surface surface;
    public VideoListener videoListener;
    public MetadataListener metadataListener;
    public PlaybackEventListener errorListener;
    public CueListener cueListener;
    public c5.e_2 lastVideoFormat;
    /**
     * 1 after construction, release or an error; 2 from stop until prepare runs again; 3 once
     * renderers are handed to the player.
     */
    public int state;
    public boolean paused;
    public int savedTrackIndex;
    public boolean isPlaying;
    public final q_2 trackSelector;
    public y_2 audioRenderer;
    public y_2 videoRenderer;
    public v5.d_2 bandwidthSource;
    public a5.c_2 mediaClock;
    public final MediaSourceFactory mediaSourceFactory;

    /**
     * Registers itself as the player's listener. Renderer 2 starts with track -1, the same call
     * selectTrack makes, but no empty cue list is sent here.
     */
    public MediaPlayer2(MediaSourceFactory mediaSourceFactory, boolean locked) {
        this.mediaSourceFactory = mediaSourceFactory;
        player = i_2.b_2.a(4, 1000, 5000);
        player.l(this);
        trackSelector = new RestrictedMediaController(player, locked);

        this.handler = new Handler();
        this.listeners = new CopyOnWriteArrayList<>();

        playbackState = 1;
        this.state = 1;
        player.g(2, -1);
    }

    public int getRendererState(int rendererIndex) {
        return player.k(rendererIndex);
    }

    /**
     * Notifies only when the playing flag or playback state differs from the last notified pair;
     * listeners see the new values before the fields are updated.
     */
    public final void notifyStateChanged() {
        boolean newIsPlaying = player.a();
        int newPlaybackState = getPlaybackState();
        if (isPlaying != newIsPlaying || playbackState != newPlaybackState) {
            for (PlayerEventListener listener : listeners) {
                listener.onStateChanged(newIsPlaying, newPlaybackState);
            }
            isPlaying = newIsPlaying;
            playbackState = newPlaybackState;
        }
    }

    @Override
    public void p(List<o5.d_2> cues) {
        // Metadata is passed on only while renderer 3 has a track other than -1.
        if (metadataListener != null && getRendererState(3) != -1) {
            metadataListener.onMetadata(cues);
        }
    }

    /**
     * Slot 0 is taken as video and slot 1 as audio. Any null among the first four slots becomes
     * a5.g_2, so the array needs at least four entries or this throws.
     */
    public void prepare(y_2[] renderers, v5.d_2 bandwidthSource) {
        for (int i = 0; i < 4; i++) {
            if (renderers[i] == null) {
                renderers[i] = new a5.g_2();
            }
        }
        videoRenderer = renderers[0];
        audioRenderer = renderers[1];
        // The clock comes from the video renderer if it is a p_2, otherwise from the audio
        // renderer, otherwise null.
        mediaClock = videoRenderer instanceof p_2
                ? ((p_2) videoRenderer).h
                : (renderers[1] instanceof p_2 ? ((p_2) renderers[1]).h : null);

        this.bandwidthSource = bandwidthSource;

        // A surface set before prepare reaches the new video renderer before the renderers are
        // handed to the player.
        sendSurface(false);

        player.i(renderers);
        state = 3;
    }

    /**
     * errorListener hears first, then every listener; state is reset to 1 before notifying, so
     * listeners see the recomputed state.
     */
    public void handlePlayerError(Exception exception) {
        if (errorListener != null) {
            errorListener.onPlayerError(exception);
        }
        for (PlayerEventListener listener : listeners) {
            listener.onError(exception);
        }
        state = 1;
        notifyStateChanged();
    }

    /**
     * player.stop runs only after a prepare. Renderers are dropped and state 2 is reported before
     * the factory prepares again; with PlayerInitializer that sets state 3 before stop returns.
     */
    public void stop() {
        if (state == 3) {
            player.stop();
        }
        mediaSourceFactory.cancel();
        lastVideoFormat = null;
        videoRenderer = null;
        audioRenderer = null;
        state = 2;
        notifyStateChanged();
        mediaSourceFactory.prepare(this);
    }

    /**
     * Does nothing before prepare or after stop, since videoRenderer is null then. Only
     * clearSurface uses the blocking path.
     */
    public final void sendSurface(boolean blocking) {
        if (videoRenderer == null) {
            return;
        }
        if (blocking) {
            player.j(videoRenderer, 1, surface);
        } else {
            player.e(videoRenderer, 1, surface);
        }
    }

    /**
     * Unlike stop and handlePlayerError, this does not notify listeners.
     */
    public void release() {
        mediaSourceFactory.cancel();
        state = 1;
        surface = null;
        player.release();
    }

    public void seekTo(long positionMs) {
        player.h(positionMs);
    }

    /**
     * Calls with an unchanged flag are ignored. Pausing saves renderer 0's track and selects -1
     * for it, then clears the surface. Resuming restores the track, but the surface stays null
     * until setSurface is called again.
     */
    public void setPaused(boolean paused) {
        if (this.paused == paused) {
            return;
        }
        this.paused = paused;
        if (paused) {
            savedTrackIndex = getRendererState(0);
            selectTrack(0, -1);
            clearSurface();
        } else {
            selectTrack(0, savedTrackIndex);
        }
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Sends volume 0 or 1 to audioRenderer, which is null before prepare and after stop.
     */
    public void setMuted(boolean muted) {
        if (muted) {
            player.e(audioRenderer, 1, 0.0f);
        } else {
            player.e(audioRenderer, 1, 1.0f);
        }
    }

    public void setPlayWhenReady(boolean isPlaying) {
        player.b(isPlaying);
    }

    /**
     * Switching off renderer 2 (index below 0) also sends an empty cue list, so the cue listener
     * is not left with stale cues.
     */
    public void selectTrack(int rendererIndex, int trackIndex) {
        player.g(rendererIndex, trackIndex);
        if (rendererIndex == 2 && trackIndex < 0 && cueListener != null) {
            cueListener.onCues(Collections.emptyList());
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        sendSurface(false);
    }

    /**
     * Returns the RestrictedMediaController built in the constructor, not bandwidthSource.
     */
    public q_2 getBandwidthMeter() {
        return trackSelector;
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (PlayerEventListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void r(Surface surface) {
    }

    @Override
    public void q(int width, long frames) {
    }

    @Override
    public void b(int sourceId, IOException e) {
        if (errorListener != null) {
            errorListener.onLoadError(sourceId, e);
        }
    }

    @Override
    public void c(int sourceId, long bytesLoaded, long sample) {
        if (videoListener != null) {
            videoListener.onBandwidthSample(sourceId, bytesLoaded, sample);
        }
    }

    @Override
    public void d(int sourceId, long initializationDuration) {
        if (videoListener != null) {
            videoListener.onDroppedFrames(sourceId, initializationDuration);
        }
    }

    /**
     * Cues are passed on only while renderer 2 has a track other than -1.
     */
    @Override
    public void e(List<p5.a_2> cueList) {
        if (cueListener != null && getRendererState(2) != -1) {
            cueListener.onCues(cueList);
        }
    }

    @Override
    public void f(int count, long elapsedMs, int droppedFrames, int width, c5.e_2 format, long interFrameInterval, long lastFrame, long avg, long bitrate) {
        if (videoListener != null) {
            videoListener.onLoadCompleted(count, elapsedMs, droppedFrames, width, format, interFrameInterval, lastFrame, avg, bitrate);
        }
    }

    @Override
    public void g(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        if (errorListener != null) {
            errorListener.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }

    @Override
    public void h(int count, long elapsed, int sum, int frame, c5.e_2 endTime, long interval, long startTime) {
        if (videoListener != null) {
            videoListener.onLoadStarted(count, elapsed, sum, frame, endTime, interval, startTime);
        }
    }

    @Override
    public void i(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (videoListener != null) {
            videoListener.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }

    @Override
    public void s() {

    }

    /**
     * Both arguments are ignored; the state is read again from the player and this.state.
     */
    @Override
    public void j(boolean playWhenReady, int playbackState) {
        notifyStateChanged();
    }

    @Override
    public void k(b5.c_2.f_2 counters) {
        if (errorListener != null) {
            errorListener.onAudioTrackInitializationError(counters);
        }
    }

    @Override
    public void l(p_2.d_2 format) {
        if (errorListener != null) {
            errorListener.onDecoderInitializationError(format);
        }
    }

    @Override
    public void m(b5.c_2.h_2 e) {
        if (errorListener != null) {
            errorListener.onAudioTrackWriteError(e);
        }
    }

    @Override
    public void n(MediaCodec.CryptoException e) {
        if (errorListener != null) {
            errorListener.onCryptoError(e);
        }
    }

    @Override
    public void o(int type, c5.e_2 mediaFormat, int trackType, long sample) {
        // Without a videoListener nothing is recorded, not even lastVideoFormat.
        if (videoListener == null) {
            return;
        }
        // Type 0 is recorded and reported as video, type 1 as audio; other types are ignored.
        if (type == 0) {
            lastVideoFormat = mediaFormat;
            videoListener.onVideoFormat(mediaFormat, trackType, sample);
        } else if (type == 1) {
            videoListener.onAudioFormat(mediaFormat, trackType, sample);
        }
    }

    /**
     * Sets state 1 and tells listeners, but unlike handlePlayerError it skips errorListener and
     * notifyStateChanged.
     */
    @Override
    public void t(a5.h_2 error) {
        state = 1;
        for (PlayerEventListener listener : listeners) {
            listener.onError(error);
        }
    }

    public void addListener(PlayerEventListener listener) {
        listeners.add(listener);
    }

    public void clearSurface() {
        this.surface = null;
        sendSurface(true);
    }

    public long getPosition() {
        return player.getCurrentPosition();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * While stopped this always reports 2. After prepare, a player value of 1 is also reported as
     * 2; in every other case the player's value is passed through.
     */
    public int getPlaybackState() {
        if (state == 2) {
            return 2;
        }
        int playerState = player.d();
        if (state == 3 && playerState == 1) {
            return 2;
        }
        return playerState;
    }

    public interface VideoListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onDroppedFrames(int count, long elapsedMs);

        void onVideoFormat(c5.e_2 mediaFormat, int trackType, long sample);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, c5.e_2 format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onAudioFormat(c5.e_2 mediaFormat, int trackType, long sample);

        void onLoadStarted(int sourceId, long length, int type, int trigger, c5.e_2 format, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    }

    public interface PlaybackEventListener {
        void onPlayerError(Exception exception);

        void onLoadError(int sourceId, IOException e);

        void onAudioTrackInitializationError(b5.c_2.f_2 counters);

        void onDecoderInitializationError(p_2.d_2 format);

        void onAudioTrackWriteError(b5.c_2.h_2 e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    public interface PlayerEventListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception error);
    }

    public interface MetadataListener {
        void onMetadata(List<o5.d_2> metadata);
    }

    public interface CueListener {
        void onCues(List<p5.a_2> cues);
    }

    public interface MediaSourceFactory {
        void prepare(MediaPlayer2 player2);

        void cancel();
    }
}
