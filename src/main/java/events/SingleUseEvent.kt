/*
 * Wraps content so consume returns it once, then null on every later call.
 */
package events

data class SingleUseEvent<out T>(val content: T) {

  var consumed: Boolean = false
    private set

  fun consume(): T? {
    return if (consumed) {
      null
    } else {
      consumed = true
      content
    }
  }
}
