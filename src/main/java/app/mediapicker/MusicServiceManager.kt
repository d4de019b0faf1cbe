/*
 * Opens music links in an app. The chosen service is read from default shared preferences, and
 * tryOpenUri either pins the intent to that service's package or lets any app take a link that is
 * not a web link.
 */
package app.mediapicker

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import androidx.fragment.app.FragmentActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.model.MusicService

/**
 * Opens music links in the streaming app the user chose in settings (stored by the music service
 * chooser under prefs_streaming_service_key; none chosen counts as OTHER).
 */
class MusicServiceManager(private val activity: FragmentActivity) {

    /**
     * Read at construction only; a later change in settings is seen only after this is reassigned.
     */
    var musicService: MusicService = storedMusicService()

    /**
     * Opens uri in the chosen app (Spotify), or an app link (not http) in whatever app takes it.
     * False when no app took it, so the caller opens it as a web link.
     */
    fun tryOpenUri(uri: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        val marketUrl = musicService.marketUrl
        if (musicService == MusicService.SPOTIFY && marketUrl != null) {
            // The package is the text after "id=" in marketUrl, or all of it when there is no
            // "id=".
            intent.setPackage(marketUrl.substringAfter("id="))
        } else if (uri.startsWith("http")) {
            return false
        }
        // If no installed app takes the intent, startActivity throws and this returns false.
        return try {
            activity.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    private fun storedMusicService(): MusicService {
        val name = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString(activity.getString(R.string.prefs_streaming_service_key), null)
        return MusicService.values().firstOrNull { it.getName() == name } ?: MusicService.OTHER
    }
}
