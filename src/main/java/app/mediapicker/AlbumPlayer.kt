/*
 * Turns an album into a view intent for its streaming link, and lets the system pick the app that
 * opens it; nothing here is returned to the caller.
 */
package app.mediapicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

/**
 * Plays an album that streams elsewhere: opens its Spotify link, or else its Apple Music link, in
 * whichever app handles it. An album with neither link, or no activity, does nothing.
 */
class AlbumPlayer(private val activity: Activity?) {

    fun playAlbum(album: MusicAlbum) {
        val url = album.spotifyUrl ?: album.appleMusicUrl ?: return
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
