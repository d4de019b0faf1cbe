/*
 * Wraps an ExoPlayer that has four renderer slots and funnels its many callback interfaces into a
 * few listener types. A MediaSourceFactory builds the renderers and calls prepare, which fills
 * empty slots, records the video and audio renderers and hands the surface to the video renderer.
 * The wrapper keeps its own lifecycle value, state: 1 after construction, release or errors, 3
 * after prepare and 2 set by stop. getPlaybackState merges state with the player's own state, and
 * notifyStateChanged tells PlayerEventListeners only about changes. Slots 0 to 3 carry video,
 * audio, cues and metadata.
 */
package player;

import com.google.android.exoplayer.CodecCounters;
import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.BaseChunkSampleSourceEventListener;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A wrapper around {@link ExoPlayer} that adds more features
 */
public class MediaPlayer2 implements ExoPlayer.Listener, BaseChunkSampleSourceEventListener, HlsSampleSource.EventListener, ExtractorSampleSource.EventListener, BandwidthMeter.EventListener, MediaCodecVideoTrackRenderer.EventListener, MediaCodecAudioTrackRenderer.EventListener, TextRenderer,
        MetadataTrackRenderer.MetadataRenderer<List<Id3Frame>> {
    public final Handler handler;
    /**
     * A CopyOnWriteArrayList, so listeners can be added while callbacks are iterating over it.
     */
    public final CopyOnWriteArrayList<PlayerEventListener> listeners;
    public final ExoPlayer player;
    /**
     * playbackState and isPlaying hold the values last sent to listeners, and notifyStateChanged
     * compares against them.
     */
    public int playbackState;
    public Surface surface;
    public VideoListener videoListener;
    public MetadataListener metadataListener;
    public PlaybackEventListener errorListener;
    public CueListener cueListener;
    public Format lastVideoFormat;
    /**
     * The wrapper's own lifecycle value, kept apart from the player's state. getPlaybackState
     * combines the two.
     */
    public int state;
    public boolean paused;
    /**
     * The video track index saved by setPaused(true) and restored by setPaused(false).
     */
    public int savedTrackIndex;
    public boolean isPlaying;
    public final PlayerControl trackSelector;
    public TrackRenderer audioRenderer;
    public TrackRenderer videoRenderer;
    public BandwidthMeter bandwidthSource;
    /**
     * Set in prepare from the chosen renderer's codecCounters. It is null if neither the video nor
     * the audio renderer is MediaCodec-based.
     */
    public CodecCounters mediaClock;
    public final MediaSourceFactory mediaSourceFactory;

    public MediaPlayer2(MediaSourceFactory mediaSourceFactory, boolean locked) {
        this.mediaSourceFactory = mediaSourceFactory;
        // The first argument is the renderer count, which matches the four slots that prepare
        // fills. The other two are buffering durations in milliseconds.
        player = ExoPlayer.Factory.newInstance(4, 1000, 5000);
        player.addListener(this);
        trackSelector = new RestrictedMediaController(player, locked);

        this.handler = new Handler();
        this.listeners = new CopyOnWriteArrayList<>();

        // Both values start at 1. The first notifyStateChanged therefore fires only if
        // play-when-ready is true or the merged state differs from 1.
        playbackState = 1;
        this.state = 1;
        // Slot 2 starts with track -1, the value that onCues treats as deselected, so no cues are
        // delivered until a cue track is chosen.
        player.setSelectedTrack(2, -1);
    }

    public int getRendererState(int rendererIndex) {
        return player.getSelectedTrack(rendererIndex);
    }

    public final void notifyStateChanged() {
        boolean newIsPlaying = player.getPlayWhenReady();
        int newPlaybackState = getPlaybackState();
        // Example: after prepare, once play-when-ready is set, isPlaying moves from false to true
        // and each listener is called once. Repeating the call with nothing changed notifies
        // nobody.
        if (isPlaying != newIsPlaying || playbackState != newPlaybackState) {
            for (PlayerEventListener listener : listeners) {
                // Listeners run before the cached fields are updated, so a listener that reads
                // isPlaying or playbackState here still sees the old values.
                listener.onStateChanged(newIsPlaying, newPlaybackState);
            }
            isPlaying = newIsPlaying;
            playbackState = newPlaybackState;
        }
    }

    @Override
    public void onMetadata(List<Id3Frame> cues) {
        // Metadata is passed on only while slot 3 has a track selected.
        if (metadataListener != null && getRendererState(3) != -1) {
            metadataListener.onMetadata(cues);
        }
    }

    /**
     * Slot 0 is taken as video and slot 1 as audio. Any null among the first four slots becomes
     * DummyTrackRenderer, so the array needs at least four entries or this throws.
     */
    public void prepare(TrackRenderer[] renderers, BandwidthMeter bandwidthSource) {
        for (int i = 0; i < 4; i++) {
            if (renderers[i] == null) {
                renderers[i] = new DummyTrackRenderer();
            }
        }
        videoRenderer = renderers[0];
        audioRenderer = renderers[1];
        // The clock comes from the video renderer if it is a MediaCodecTrackRenderer, otherwise from the audio
        // renderer, otherwise null.
        mediaClock = videoRenderer instanceof MediaCodecTrackRenderer
                ? ((MediaCodecTrackRenderer) videoRenderer).codecCounters
                : (renderers[1] instanceof MediaCodecTrackRenderer ? ((MediaCodecTrackRenderer) renderers[1]).codecCounters : null);

        this.bandwidthSource = bandwidthSource;

        // videoRenderer has just been assigned, so this queues the current surface, possibly null,
        // before the player is prepared.
        sendSurface(false);

        player.prepare(renderers);
        // Marks the wrapper as prepared. From now on getPlaybackState reports 2 for as long as the
        // player itself reports 1.
        state = 3;
    }

    public void handlePlayerError(Exception exception) {
        if (errorListener != null) {
            // errorListener hears first, then every PlayerEventListener. Setting state to 1 makes
            // getPlaybackState return the player's own state before the change is announced.
            errorListener.onPlayerError(exception);
        }
        for (PlayerEventListener listener : listeners) {
            listener.onError(exception);
        }
        state = 1;
        notifyStateChanged();
    }

    public void stop() {
        // player.stop() is called only if prepare has run since the last release or error.
        if (state == 3) {
            player.stop();
        }
        mediaSourceFactory.cancel();
        lastVideoFormat = null;
        videoRenderer = null;
        audioRenderer = null;
        state = 2;
        notifyStateChanged();
        // Ends by asking the factory to prepare again. With PlayerInitializer this happens
        // synchronously, so state is back at 3 when stop returns.
        mediaSourceFactory.prepare(this);
    }

    public final void sendSurface(boolean blocking) {
        if (videoRenderer == null) {
            return;
        }
        if (blocking) {
            // The blocking variant waits until the message has been delivered. clearSurface uses
            // it so that the old surface is out of use by the time it returns.
            player.blockingSendMessage(videoRenderer, 1, surface);
        } else {
            player.sendMessage(videoRenderer, 1, surface);
        }
    }

    public void release() {
        // Cancels the factory before releasing the player. No listener is notified of this change.
        mediaSourceFactory.cancel();
        state = 1;
        surface = null;
        player.release();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void setPaused(boolean paused) {
        // Repeated calls with the same value do nothing, so a second pause cannot overwrite the
        // saved track index with -1.
        if (this.paused == paused) {
            return;
        }
        this.paused = paused;
        if (paused) {
            // Pausing saves the selected video track, deselects it with -1 and detaches the
            // surface. Play-when-ready and audio are left as they are.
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

    public void setMuted(boolean muted) {
        if (muted) {
            // Sends 0.0f or 1.0f to the audio renderer as message 1. audioRenderer is set by
            // prepare and cleared by stop.
            player.sendMessage(audioRenderer, 1, 0.0f);
        } else {
            player.sendMessage(audioRenderer, 1, 1.0f);
        }
    }

    public void setPlayWhenReady(boolean isPlaying) {
        player.setPlayWhenReady(isPlaying);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void selectTrack(int rendererIndex, int trackIndex) {
        player.setSelectedTrack(rendererIndex, trackIndex);
        // Deselecting the cue slot sends an empty cue list so that cues already shown are cleared,
        // because onCues stops forwarding once the slot is -1.
        if (rendererIndex == 2 && trackIndex < 0 && cueListener != null) {
            cueListener.onCues(Collections.emptyList());
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        sendSurface(false);
    }

    /**
     * Returns the RestrictedMediaController built in the constructor.
     */
    public PlayerControl getBandwidthMeter() {
        return trackSelector;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (PlayerEventListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
    }

    @Override
    public void onLoadCanceled(int width, long frames) {
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        if (errorListener != null) {
            errorListener.onLoadError(sourceId, e);
        }
    }

    @Override
    public void onBandwidthSample(int sourceId, long bytesLoaded, long sample) {
        if (videoListener != null) {
            videoListener.onBandwidthSample(sourceId, bytesLoaded, sample);
        }
    }

    @Override
    public void onDroppedFrames(int sourceId, long initializationDuration) {
        if (videoListener != null) {
            videoListener.onDroppedFrames(sourceId, initializationDuration);
        }
    }

    @Override
    public void onCues(List<Cue> cueList) {
        if (cueListener != null && getRendererState(2) != -1) {
            cueListener.onCues(cueList);
        }
    }

    @Override
    public void onLoadCompleted(int count, long elapsedMs, int droppedFrames, int width, Format format, long interFrameInterval, long lastFrame, long avg, long bitrate) {
        if (videoListener != null) {
            videoListener.onLoadCompleted(count, elapsedMs, droppedFrames, width, format, interFrameInterval, lastFrame, avg, bitrate);
        }
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        if (errorListener != null) {
            errorListener.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }

    @Override
    public void onLoadStarted(int count, long elapsed, int sum, int frame, Format endTime, long interval, long startTime) {
        if (videoListener != null) {
            videoListener.onLoadStarted(count, elapsed, sum, frame, endTime, interval, startTime);
        }
    }

    @Override
    public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (videoListener != null) {
            videoListener.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The arguments are ignored. The state is recomputed through getPlaybackState so that the
        // wrapper's own state is taken into account.
        notifyStateChanged();
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException counters) {
        if (errorListener != null) {
            errorListener.onAudioTrackInitializationError(counters);
        }
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException format) {
        if (errorListener != null) {
            errorListener.onDecoderInitializationError(format);
        }
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        if (errorListener != null) {
            errorListener.onAudioTrackWriteError(e);
        }
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        if (errorListener != null) {
            errorListener.onCryptoError(e);
        }
    }

    @Override
    public void onDownstreamFormatChanged(int type, Format mediaFormat, int trackType, long sample) {
        if (videoListener == null) {
            return;
        }
        // Type 0 is kept in lastVideoFormat and sent as a video format, type 1 is sent as an audio
        // format, and any other type is dropped. Nothing is recorded when no VideoListener is set.
        if (type == 0) {
            lastVideoFormat = mediaFormat;
            videoListener.onVideoFormat(mediaFormat, trackType, sample);
        } else if (type == 1) {
            videoListener.onAudioFormat(mediaFormat, trackType, sample);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Unlike handlePlayerError, this does not call errorListener or notifyStateChanged, so
        // only the PlayerEventListeners hear of the error.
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

    public int getPlaybackState() {
        // Trace: after stop, state 2 gives 2 whatever the player says. After prepare, state 3 with
        // the player still at 1 gives 2. Otherwise, including when state is 1, the player's own
        // value is returned.
        if (state == 2) {
            return 2;
        }
        int playerState = player.getPlaybackState();
        if (state == 3 && playerState == 1) {
            return 2;
        }
        return playerState;
    }

    public interface VideoListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onDroppedFrames(int count, long elapsedMs);

        void onVideoFormat(Format mediaFormat, int trackType, long sample);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onAudioFormat(Format mediaFormat, int trackType, long sample);

        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    }

    public interface PlaybackEventListener {
        void onPlayerError(Exception exception);

        void onLoadError(int sourceId, IOException e);

        void onAudioTrackInitializationError(AudioTrack.InitializationException counters);

        void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException format);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    public interface PlayerEventListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception error);
    }

    public interface MetadataListener {
        void onMetadata(List<Id3Frame> metadata);
    }

    public interface CueListener {
        void onCues(List<Cue> cues);
    }

    /**
     * stop calls cancel and then prepare on the factory, while release calls only cancel.
     */
    public interface MediaSourceFactory {
        void prepare(MediaPlayer2 player2);

        void cancel();
    }
}
