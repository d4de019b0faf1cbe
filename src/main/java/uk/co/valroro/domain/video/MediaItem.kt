/*
 * Builds a parcelable media descriptor from an ArchiveItem and resolves an image URL only for
 * image entries.
 */
package uk.co.valroro.domain.video

import android.content.Context
import android.os.Parcelable
import app.image.ImageDisplayer
import kotlinx.parcelize.Parcelize
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.getImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.getBaseUrl

@Parcelize
data class MediaItem(val type: ArchiveItemType, val id: Long, val checkForAd: Boolean, val url: String?, val premiumOnly: Boolean, val productName: String?) : Parcelable {
    companion object {
        fun fromArchiveItem(entry: ArchiveItem, context: Context): MediaItem {
            var url: String? = null
            if (entry.fileType == ArchiveItemType.IMAGE) {
                // The non-null assertion throws for an image entry whose file is null or whose
                // image conversion gives null.
                val image = entry.file?.getImageFromApi()!!
                // The fixed "height_1024" version is tried first. If it is absent, selectVersion
                // picks a version for a 1024 target.
                url = image.versions.versions["height_1024"]?.getBaseUrl()
                if (url == null) {
                    url = ImageDisplayer.selectVersion(context, image.versions, 1024F)?.getBaseUrl()
                }
            }
            // Without a file, the id becomes 0 and checkForAd becomes false. Non-image entries
            // keep a null url.
            return MediaItem(entry.fileType, entry.file?.id ?: 0L, entry.file?.checkForAd ?: false, url, entry.premiumOnly, entry.productName)
        }
    }
}
