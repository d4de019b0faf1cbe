/*
 * Common contract for playable videos, pairing an identifiable id with a URI and a format, plus a
 * shared URL-based format classifier used by the URL-backed implementations.
 */
package uk.co.valroro.disciple.core.repository.video.model.entity

import android.net.Uri
import app.identity.Identifiable
import java.util.regex.Pattern
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat

interface Video : Identifiable {

    override val id: String

    fun getUri(): Uri

    fun getVideoFormat(): VideoFormat

    companion object {

        /**
         * Each pattern must match the whole string, and the first match in the when order wins.
         */
        fun getVideoFormat(url: String): VideoFormat {
            var format = VideoFormat.Unknown
            val remoteHlsPatter = Pattern.compile("\\b(http|https)://.*playlist\\.m3u8.*")
            val remoteMp4Patter = Pattern.compile("\\b(http|https)://.*\\.mp4.*")
            val localMp4Patter = Pattern.compile(".+\\.mp4")
            when {
                remoteHlsPatter.matcher(url).matches() -> format = VideoFormat.RemoteHls
                remoteMp4Patter.matcher(url).matches() -> format = VideoFormat.RemoteMp4
                localMp4Patter.matcher(url).matches() -> format = VideoFormat.LocalMp4
            }
            return format
        }
    }
}
