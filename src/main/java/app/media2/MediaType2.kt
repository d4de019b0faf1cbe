/*
 * Classifies media by kind, each tied to an AssetType2 from which its server asset type is read.
 */
package app.media2

import android.text.TextUtils

enum class MediaType2(val assetTypeInternal: AssetType2) {
    IMAGE(AssetType2.IMAGE_ASSET),
    VIDEO(AssetType2.VIDEO_ASSET),
    LIVE_STREAM(AssetType2.VIDEO_ASSET),
    AUDIO(AssetType2.AUDIO_ASSET),
    FOLDER(AssetType2.NO_ASSET),
    DOCUMENT(AssetType2.NO_ASSET),
    UNKNOWN(AssetType2.UNKNOWN_ASSET),
    ARTICLE(AssetType2.NO_ASSET);

    /**
     * Delegates, so LIVE_STREAM reports the same value as VIDEO, while AUDIO, FOLDER, DOCUMENT,
     * ARTICLE and UNKNOWN report null.
     */
    val serverAssetType: String?
        get() = assetTypeInternal.serverAssetType

    companion object {

        /**
         * Maps a server file type to a media type; an empty or missing type is a folder.
         */
        fun fromFileType(fileType: String?): MediaType2 = when {
            TextUtils.isEmpty(fileType) -> FOLDER
            // Matching is case-sensitive: "image" falls through to UNKNOWN.
            fileType == "Image" -> IMAGE
            fileType == "Track" -> AUDIO
            fileType == "Video" -> VIDEO
            fileType == "Document" -> DOCUMENT
            fileType == "Article" -> ARTICLE
            else -> UNKNOWN
        }
    }
}
