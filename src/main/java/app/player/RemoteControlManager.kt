/*
 * Declares audio focus request and release, media button receiver registration, and
 * RemoteControlClient registration and removal. requestAudioFocus returns an Int result, as the
 * AudioManager call with the same parameters does.
 */
package app.player

import android.content.ComponentName
import android.media.AudioManager
import android.media.RemoteControlClient

/**
 * Abstraction of [AudioManager].
 */
interface RemoteControlManager {

    fun requestAudioFocus(
        l: AudioManager.OnAudioFocusChangeListener,
        streamType: Int,
        durationHint: Int
    ): Int

    fun abandonAudioFocus(l: AudioManager.OnAudioFocusChangeListener)

    fun registerMediaButtonReceiver(eventReceiver: ComponentName)
    fun registerRemoteControl(remoteControlClient: RemoteControlClient)
    fun unregisterRemoteControl(remoteControlClient: RemoteControlClient)

}
