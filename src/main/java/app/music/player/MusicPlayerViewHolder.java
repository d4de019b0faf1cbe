/*
 * Holds the player screen's views, forwards taps and seek gestures to a MediaPlayerService3, and
 * redraws the screen from the playback state passed to bind. The constructor looks up the views
 * and wires every listener. setMediaPlayerService must run before any tap or seek release, because
 * the handlers call the service without a null check. bind caches the last shown title, album and
 * playing flag so unchanged values don't touch the views. isSeeking, set by the seek bar listener,
 * stops bind from moving the thumb during a drag, and the JSON strings and infoText that bind
 * saves feed the info popup.
 */
package app.music.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dialog.DialogsKt;
import app.image.ImageCropType;
import app.image.ImageDisplayer;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Locale;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.domain.music.player.service.MediaPlayerService3;

public class MusicPlayerViewHolder {
    public String infoText;
    public boolean isPlaying = false;
    /**
     * Last position dragged to, in the same unit as the duration given to bind; sent to the
     * service when the drag ends.
     */
    public int seekPosition = 0;
    /**
     * These start as empty strings and bind only ever stores non-null values here, so the equals
     * checks in bind can't throw.
     */
    public String title = "";
    public String album = "";
    public String artistsJson = "";
    public String albumsJson = "";
    public String previewJson = "";
    public boolean controlsEnabled = true;

    public MediaPlayerService3 mediaPlayerService;
    /**
     * True only between touch start and touch end on the seek bar.
     */
    public boolean isSeeking = false;

    public final Activity activity;
    public ProgressBar albumImageLoader, trackProgressBar;
    public TextView timePlayed, timeRemain, trackTitleView, trackAlbumView;
    public ImageView playPauseButton, shuffleButton, repeatButton, rewindButton, fastForwardButton, albumImage, infoButton;
    public SeekBar seekBar;
    public int playIconRes = R.drawable.ic_play_music, pauseIconRes = R.drawable.ic_pause_music;


    public MusicPlayerViewHolder(final Activity activity, View view) {
        this.activity = activity;
        albumImageLoader = view.findViewById(R.id.music_album_image_loader);
        playPauseButton = view.findViewById(R.id.music_playpause);
        trackProgressBar = view.findViewById(R.id.trackProgressBar);
        rewindButton = view.findViewById(R.id.music_rewind);
        fastForwardButton = view.findViewById(R.id.music_ffwd);
        albumImage = view.findViewById(R.id.music_album_image);
        shuffleButton = view.findViewById(R.id.music_shuffle);
        repeatButton = view.findViewById(R.id.music_repeat);
        timePlayed = view.findViewById(R.id.track_time_played);
        timeRemain = view.findViewById(R.id.track_time_remain);
        trackTitleView = view.findViewById(R.id.track_title);
        trackAlbumView = view.findViewById(R.id.track_album);
        infoButton = view.findViewById(R.id.infobutton);
        infoButton.setOnClickListener(this::onInfoClicked);

        seekBar = view.findViewById(R.id.seekBar1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by bind arrives with fromUser false and is ignored, so only user
                // drags change seekPosition.
                if (fromUser) {
                    seekPosition = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // The seek is sent once, on release, rather than on every move.
                mediaPlayerService.seekToAndUpdate(seekPosition);
            }
        });

        playPauseButton.setImageResource(playIconRes);
        playPauseButton.setOnClickListener(this::onPlayPauseClicked);
        rewindButton.setOnClickListener(this::onRewindClicked);
        fastForwardButton.setOnClickListener(this::onFastForwardClicked);
        shuffleButton.setOnClickListener(this::onShuffleClicked);
        repeatButton.setOnClickListener(this::onRepeatClicked);

    }

    private void onInfoClicked(View view) {
        showInfoPopup();
    }

    private void onPlayPauseClicked(View view) {
        // Taps are ignored while playback has a negative position.
        if (mediaPlayerService.getPosition() >= 0) {
            // Decides from the isPlaying value last passed to bind, not by asking the service.
            if (isPlaying) {
                mediaPlayerService.pause();
            } else {
                mediaPlayerService.play();
            }
        }

    }

    private void onRewindClicked(View view) {
        mediaPlayerService.previous(false, false);
    }

    private void onFastForwardClicked(View view) {
        mediaPlayerService.playNext(false);
    }

    private void onShuffleClicked(View view) {
        mediaPlayerService.refreshPlayer();
    }

    private void onRepeatClicked(View view) {
        mediaPlayerService.toggleRepeat();
    }

    public void setMediaPlayerService(MediaPlayerService3 mediaPlayerService) {
        this.mediaPlayerService = mediaPlayerService;
    }

    /**
     * Shows minutes and seconds only, dropping hours: 3725 gives m = 125 / 60 = 2 and s = 5, so
     * "02:05"; null gives an empty string.
     */
    public static String formatTime(Integer seconds) {
        if (seconds == null) {
            return "";
        }
        int m = (seconds % 3600) / 60;
        Integer s = seconds % 60;
        return String.format(Locale.getDefault(),"%02d:%02d", m, s);
    }

    public void showInfoPopup() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_scrollingtext, null);

        TextView scrollingText = (TextView) dialogView.findViewById(R.id.scrollingText);
        scrollingText.setMovementMethod(new ScrollingMovementMethod());
        // With no infoText, the popup shows albumsJson, then previewJson on the next line,
        // skipping either one that equals "[]".
        if (infoText == null) {
            String txt = "";
            if (infoText != "") {

                if (!TextUtils.equals(albumsJson, "[]")) {
                    txt += albumsJson;
                    txt += "\n";
                }

                if (!TextUtils.equals(previewJson, "[]")) {
                    txt += previewJson;
                }

                scrollingText.setText(txt);
            } else {
                scrollingText.setText(infoText);
            }
        } else {
            scrollingText.setText(infoText);
        }

        DialogsKt.showDialog(activity, activity.getString(R.string.spotify_required),
            dialogView,
            null,
            null,
            null,
            null);

    }

    public final void updateProgressVisibility(int buffer) {
        // A positive buffer shows the play button and enables seeking; zero or less shows the
        // progress spinner and locks the seek bar.
        if (buffer > 0) {
            playPauseButton.setVisibility(View.VISIBLE);
            trackProgressBar.setVisibility(View.GONE);
            seekBar.setEnabled(true);
        } else {
            playPauseButton.setVisibility(View.GONE);
            trackProgressBar.setVisibility(View.VISIBLE);
            seekBar.setEnabled(false);
        }
    }

    public static String formatTimeString(String timeString) {
        // Throws NumberFormatException unless the string is a plain integer; bind only passes
        // whole seconds built from integers.
        int timeInt = Integer.parseInt(timeString);
        return formatTime(timeInt);
    }

    public void bind(final boolean isPlaying, int seek, int duration, int trackCount, String title, String album, String artwork, int buffer, String albumsJson, String previewJson, String infoText, boolean canSkip, boolean canPrev, boolean shuffle, boolean repeat, boolean controlsEnabled) {

        this.controlsEnabled = controlsEnabled;
        // Applied alike to shuffle, next, previous and repeat.
        int visibility = controlsEnabled ? View.INVISIBLE : View.VISIBLE;
        shuffleButton.setVisibility(visibility);
        fastForwardButton.setVisibility(visibility);
        rewindButton.setVisibility(visibility);
        repeatButton.setVisibility(visibility);
        updateProgressVisibility(buffer);

        // An album equal to the title is blanked, e.g. title "Intro" with album "Intro" shows no
        // album line; two nulls also give "".
        if (TextUtils.equals(album, title)) {
            album = "";
        }

        // A null title keeps the previous text; the view is only touched when the value changes.
        if (title != null) {
            if (!this.title.equals(title)) {
                trackTitleView.setText(title);
                this.title = title;
            }
        }

        if (album != null) {
            if (!this.album.equals(album)) {
                trackAlbumView.setText(album);
                this.album = album;
            }
        }

        // Swaps the icon only on a change, then remembers the new state for the play/pause
        // handler.
        if (this.isPlaying != isPlaying) {
            if (isPlaying) playPauseButton.setImageResource(pauseIconRes);
            else playPauseButton.setImageResource(playIconRes);

            this.isPlaying = isPlaying;

        }

        seekBar.setMax(duration);
        // While dragging, thumb and buffer are left alone so bind doesn't fight the user's drag.
        if (!isSeeking) {
            seekBar.setProgress(seek);
            // Buffer is a percentage of the duration, divided first: duration 200000 and buffer 50
            // give (200000 / 100) * 50 = 100000.
            seekBar.setSecondaryProgress(((duration / 100) * buffer));

        }

        // seek is divided by 1000 into whole seconds: seek 65432 becomes 65 and shows "01:05".
        timePlayed.setText(MusicPlayerViewHolder.formatTimeString("" + seek / 1000));

        // At or past the end the remaining time shows a fixed "0:00"; otherwise, e.g. duration
        // 180000 with seek 60000, it shows "-02:00".
        if (duration <= seek) {
            timeRemain.setText("0:00");
        } else {
            timeRemain.setText("-" + MusicPlayerViewHolder.formatTimeString("" + (duration - seek) / 1000));

        }

        if (artwork != null && !artwork.isEmpty()) {
            // The spinner is hidden again on both success and failure, so it does not stay up
            // after the load ends.
            albumImageLoader.setVisibility(View.VISIBLE);

            ImageDisplayer.INSTANCE.loadAvatarWithPlaceholder(artwork,
                    albumImage,
                    ImageCropType.PLAIN,
                    null,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            albumImageLoader.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            albumImageLoader.setVisibility(View.GONE);
                            return false;
                        }
                    });
        }

        this.previewJson = previewJson;
        this.albumsJson = albumsJson;
        this.infoText = infoText;

        // The info button appears once either JSON string holds something other than empty or
        // "[]"; bind never hides it again.
        if ((albumsJson == null || albumsJson.equals("[]") || this.albumsJson.isEmpty()) && (previewJson == null || this.previewJson.equals("[]") || this.previewJson.isEmpty())) {

        } else {
            infoButton.setVisibility(View.VISIBLE);
        }

        // Next stays fully opaque when skipping is allowed or shuffle is on; the other buttons dim
        // to 0.2 whenever their flag is off.
        if (canSkip) {
            fastForwardButton.setAlpha(1f);
        } else {
            if (shuffle) fastForwardButton.setAlpha(1f);
            else fastForwardButton.setAlpha(0.2f);
        }

        if (canPrev) {
            rewindButton.setAlpha(1f);
        } else {
            rewindButton.setAlpha(0.2f);
        }

        if (shuffle) {
            shuffleButton.setAlpha(1f);
        } else {
            shuffleButton.setAlpha(0.2f);
        }

        if (repeat) {
            repeatButton.setAlpha(1f);
        } else {
            repeatButton.setAlpha(0.2f);
        }
    }

}
