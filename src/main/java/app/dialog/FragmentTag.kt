/*
 * Each constant carries the string its dialog is shown under.
 */
package app.dialog

/**
 * The tags dialogs are shown under, so a screen can find the one it showed.
 */
enum class FragmentTag(val tag: String) {
    COMMENT_STICKER_PACK("comment_sticker_pack")
}
