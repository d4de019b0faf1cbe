/*
 * Builds and posts the ongoing playback notification, with custom collapsed and expanded layouts
 * whose buttons send actions to MediaPlayerService3. All state is static: the last built
 * Notification, the titles, and the artwork URL and bitmap are shared fields.
 * buildAndPostNotification writes these at the end of every call, and the artwork path reads them
 * back. When the requested artwork is not the cached one, buildAndPostNotification posts without
 * it and schedules loadArtworkAndNotify. Its success callback caches the bitmap and calls
 * buildAndPostNotification again with the stored titles. Posting and cancelling share notification
 * id 650.
 */
package app.music.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.image.ImageDisplayer;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import uk.co.valroro.dadaf.R;
import uk.co.valroro.domain.livechat.CustomTypefaceSpan;
import uk.co.valroro.domain.music.player.service.MediaPlayerService3;

public class MusicNotificationHelper {

    /**
     * Last notification built; the content-view setters below write into it, so it is null until
     * the first build.
     */
    public static Notification notification;
    public static String trackTitle = "";
    public static String albumTitle = "";
    /**
     * Set when a bitmap arrives and again after each post; compared with the requested URL to
     * decide whether a fresh load is needed.
     */
    public static String artworkUrl = "";
    public static Bitmap artworkBitmap = null;

    /**
     * Removes the notification posted under the same id 650 that buildAndPostNotification uses.
     */
    public static void cancelNotification(Context ctx) {
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(650);
    }

    /**
     * Bitmap and URL are cached before the rebuild, so the rebuild's cache check passes and the
     * image is set instead of starting another load; track and album come from the stored fields,
     * not from parameters.
     */
    public static void loadArtworkAndNotify(final Context context, final String artworkUrl, final boolean isPlaying, boolean showSkipPrev, boolean showSkipNext, boolean showTicker, boolean showPlaypause) {
        ImageDisplayer.INSTANCE.loadBitmap(context, artworkUrl, new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                setArtworkBitmap(resource);
                setArtworkUrl(artworkUrl);
                buildAndPostNotification(context, getTrackTitle(), getAlbumTitle(), isPlaying, artworkUrl, showSkipPrev, showSkipNext, showTicker, showPlaypause);
                // Returning false lets Glide carry on delivering the resource to the target as
                // usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // On failure nothing is cached or rebuilt, so whatever notification was already
                // posted keeps its current look.
                return false;
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBigContentView(RemoteViews contentView) {
        // Precondition: notification must already be built, otherwise this dereferences null.
        notification.bigContentView = contentView;
    }

    public static void setContentView(RemoteViews contentView) {
        notification.contentView = contentView;
    }

    public static void bindPlaybackButton(RemoteViews remoteViews,
                                           boolean enabled,
                                           int buttonId,
                                           String action,
                                           Context context) {
        // Enabled buttons are fully opaque; disabled ones get alpha 125 of 255, about half.
        int alpha = enabled ? 255 : 125;
        remoteViews.setBoolean(buttonId, "setEnabled", enabled);
        remoteViews.setInt(buttonId, "setAlpha", alpha);

        // All buttons share request code 0, yet each action yields its own PendingIntent because
        // intents with different actions don't match; FLAG_IMMUTABLE supplies the mutability flag
        // newer Android versions require.
        remoteViews.setOnClickPendingIntent(buttonId, PendingIntent.getService(context, 0,
            new Intent(context, MediaPlayerService3.class).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public static void buildAndPostNotification(final Context context, final String trackTitle, final String albumTitle, final boolean isPlaying, final String artworkUrl, boolean showSkipPrev, boolean showSkipNext, boolean showTicker, boolean showPlaypause) {
        // Null titles become empty strings so the ticker and span code never see null; track "A"
        // with album "B" gives ticker "A - B", while a null album gives just "A".
        final String albumN = albumTitle == null ? "" : albumTitle;
        final String trackN = trackTitle == null ? "" : trackTitle;
        final String tickerText;
        int playPauseDrawable = isPlaying ? R.drawable.ic_play_music : R.drawable.ic_pause_music;
        if (!albumN.equals("")) {
            tickerText = trackN + " - " + albumN;
        } else {
            tickerText = trackN;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this runs
            // on every build; the id must match the one given to the builder below.
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(mChannel);

        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01")
            .setOngoing(true)
            .setAutoCancel(false)
            .setSmallIcon(R.drawable.ref_music_mediaplayer_notification_icon)
            .setContentTitle(trackN)
            .setContentText(albumN);

        // Built before the RemoteViews are attached; the setters below mutate this shared instance
        // directly.
        notification = builder.build();
        if (showTicker) {
            notification.tickerText = tickerText;
        } else {
            notification.tickerText = null;
        }

        RemoteViews remoteViewsCollapsed = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout_expanded);
        // A null URL skips artwork entirely, leaving the image views as the layout defines them.
        if (artworkUrl != null) {
            // Load when the URL differs from the cached one or the cached bitmap is missing or
            // recycled; the notification is still posted now without artwork and rebuilt once the
            // bitmap arrives.
            if (!artworkUrl.equals(MusicNotificationHelper.artworkUrl) || artworkBitmap == null || artworkBitmap.isRecycled()) {

                // Artwork not cached yet: load it, then rebuild the notification
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable r = new Runnable() {
                    public void run() {
                        loadArtworkAndNotify(context, artworkUrl, isPlaying, showSkipPrev, showSkipNext, showTicker, showPlaypause);
                    }
                };

                // Queued on the main looper, so the load starts only after this build returns when
                // called from the main thread.
                handler.post(r);
            } else {
                remoteViews.setImageViewBitmap(R.id.notification_image, artworkBitmap);
                remoteViewsCollapsed.setImageViewBitmap(R.id.notification_image, artworkBitmap);
            }
        }

        SpannableString spannableString = new SpannableString(trackN);
        spannableString.setSpan(new CustomTypefaceSpan("", Typeface.DEFAULT_BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remoteViews.setTextViewText(R.id.notification_track, spannableString);
        remoteViews.setTextViewText(R.id.notification_album, albumN);

        remoteViewsCollapsed.setTextViewText(R.id.notification_track, spannableString);
        remoteViewsCollapsed.setTextViewText(R.id.notification_album, albumN);
        // Only the expanded view gets play/pause, previous and next, with previous and next also
        // disabled whenever play/pause is; the collapsed view binds just its close button.
        bindPlaybackButton(
                remoteViews,
                showPlaypause,
                R.id.notification_play,
                "playpause",
                context);
        bindPlaybackButton(
                remoteViews,
            true,
                R.id.notification_close,
                "close",
                context);
        bindPlaybackButton(
                remoteViews,
                showPlaypause && showSkipPrev,
                R.id.notification_rewind,
                "previous",
                context);
        bindPlaybackButton(
                remoteViews,
                showPlaypause && showSkipNext,
                R.id.notification_fastforward,
                "next",
                context);

        bindPlaybackButton(
                remoteViewsCollapsed,
            true,
                R.id.notification_close,
                "close",
                context);

        remoteViews.setImageViewResource(R.id.notification_play, playPauseDrawable);
        remoteViews.setImageViewResource(R.id.notification_rewind, R.drawable.ic_rr);
        remoteViews.setImageViewResource(R.id.notification_fastforward, R.drawable.ic_ff);

        setBigContentView(remoteViews);
        setContentView(remoteViewsCollapsed);
        mNotificationManager.notify(650, notification);

        // Stored after posting so a later artwork callback can rebuild with these titles.
        MusicNotificationHelper.trackTitle = trackN;
        MusicNotificationHelper.albumTitle = albumN;
        MusicNotificationHelper.artworkUrl = artworkUrl;
    }

    /**
     * Posts nothing until the artwork loads, and the rebuild then uses the titles stored by the
     * previous build.
     */
    public static void showNotification(Context context, final String artworkUrl, final boolean isPlaying, boolean showSkipPrev, boolean showSkipNext, boolean showTicker, boolean showPlaypause) {
        loadArtworkAndNotify(context, artworkUrl, isPlaying, showSkipPrev, showSkipNext, showTicker, showPlaypause);
    }

    public static String getAlbumTitle() {
        return albumTitle;
    }

    public static String getTrackTitle() {
        return trackTitle;
    }

    public static void setArtworkUrl(String artworkUrl) {
        MusicNotificationHelper.artworkUrl = artworkUrl;
    }

    public static void setArtworkBitmap(Bitmap artworkBitmap) {
        MusicNotificationHelper.artworkBitmap = artworkBitmap;
    }
}
