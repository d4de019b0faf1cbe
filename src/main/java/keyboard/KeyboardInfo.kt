/*
 * Pairs the keyboard's open flag with its height, but equality and hash use only the flag, so a
 * change in height alone counts as equal.
 */
package keyboard

data class KeyboardInfo(val open: Boolean, val height: Int) {
    override fun equals(other: Any?): Boolean {
        return when (other) {
            null, !is KeyboardInfo -> false
            else -> open == other.open
        }
    }

    override fun hashCode(): Int {
        return open.hashCode()
    }
}
