/*
 * Passed to AudioFocusManager.Listener whenever the audio focus changes.
 */
package app.audio

/** Whether the app holds the audio focus: gained, lost for good, or lost for a while. */
enum class AudioFocusState {
    GAINED,
    LOST,
    LOST_TRANSIENT
}
