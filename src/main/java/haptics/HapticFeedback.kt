/*
 * HapticFeedbackImpl makes vibrate and perform one identical short pulse.
 */
package haptics

/**
 * A short vibration that answers a tap, such as a like.
 */
interface HapticFeedback {
    fun vibrate()

    fun perform()
}
