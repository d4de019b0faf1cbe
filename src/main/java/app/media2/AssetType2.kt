/*
 * Maps asset kinds to server type strings; only image and video have one.
 */
package app.media2

enum class AssetType2(val serverAssetType: String?) {
    IMAGE_ASSET("image"),
    VIDEO_ASSET("video"),
    AUDIO_ASSET(null),
    NO_ASSET(null),
    UNKNOWN_ASSET(null)
}
