/*
 * Process-wide debug flag that starts off and, from outside, can only be switched on.
 */
package app.debug

object DebugMode {

    val TAG = DebugMode::class.java.canonicalName

    var enabled = false
        private set

    @JvmStatic
    fun enable() {
        enabled = true
    }

}
