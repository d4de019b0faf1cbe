/*
 * Extends MediaController so its anchor view can be read back and so onHidden runs after every
 * hide.
 */
package ui.widget

import android.content.Context
import android.view.View
import android.widget.MediaController

/**
 * The video player's controls: Android's media controller, which tells its owner each time it
 * hides. startMuted is whether playback started with the sound off.
 */
class PlayerControls(context: Context?, val startMuted: Boolean, private val onHidden: () -> Unit) : MediaController(context) {

    /** The view the controls are shown over. */
    @set:JvmName("anchorViewOf")
    var anchorView: View? = null
        set(value) {
            // On the JVM the setter is named anchorViewOf, since setAnchorView(View) is
            // MediaController's own method; the value is stored first, then passed on to it.
            field = value
            setAnchorView(value)
        }

    override fun hide() {
        super.hide()
        // super.hide runs first, so onHidden sees the controls already hidden.
        onHidden()
    }
}
