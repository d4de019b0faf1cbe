/*
 * Holds one AudioFocusRequest for media playback and reuses it for both requesting and abandoning
 * focus, so the system can match the two calls. Each focus change the system reports is mapped to
 * an AudioFocusState and passed to the listener.
 */
package app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * Asks Android for the audio focus for video playback and tells the listener each time the focus
 * changes hands.
 */
class AudioFocusManager(context: Context, private val listener: Listener) {

    interface Listener {
        fun onVideoFocusChanged(state: AudioFocusState)
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * AUDIOFOCUS_GAIN asks for lasting focus; the request's attributes describe movie content
     * played as media.
     */
    private val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
            .build())
        .setOnAudioFocusChangeListener { change -> listener.onVideoFocusChanged(stateOf(change)) }
        .build()

    /** Asks for the focus; the listener hears of it only when it later changes hands. */
    fun requestFocus() {
        audioManager.requestAudioFocus(focusRequest)
    }

    fun releaseFocus() {
        audioManager.abandonAudioFocusRequest(focusRequest)
    }

    /**
     * Anything other than a full gain or a lasting loss, such as
     * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, becomes LOST_TRANSIENT.
     */
    private fun stateOf(change: Int) = when (change) {
        AudioManager.AUDIOFOCUS_GAIN -> AudioFocusState.GAINED
        AudioManager.AUDIOFOCUS_LOSS -> AudioFocusState.LOST
        else -> AudioFocusState.LOST_TRANSIENT
    }
}
