/*
 * Carries a window focus flag with value equality: two events are equal exactly when hasFocus
 * matches, and they hash to 1 or 0.
 */
package events

class WindowFocusChangedEvent(val hasFocus: Boolean) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WindowFocusChangedEvent) return false
    if (hasFocus != other.hasFocus) return false
    return true
  }

  override fun hashCode(): Int {
    var result = if (hasFocus) 1 else 0
    return result
  }

  override fun toString(): String {
    return "OnWindowFocusChanged(hasFocus=$hasFocus)"
  }
}
