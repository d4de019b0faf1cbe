/*
 * Vibrates once for 20 ms at default strength. It uses VibrationEffect from Android O on and the
 * older duration call below that, and does nothing when there is no vibrator service or hardware.
 */
package haptics

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class HapticFeedbackImpl(context: Context) : HapticFeedback {

    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    override fun vibrate() {
        val vibrator = vibrator?.takeIf { it.hasVibrator() } ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(DURATION_MS)
        }
    }

    override fun perform() = vibrate()

    companion object {
        private const val DURATION_MS = 20L
    }
}
