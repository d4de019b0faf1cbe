/*
 * Holds stream settings in an IntArray indexed by id, plus a presence bitmask whose bit n marks id
 * n as set. The getters check that bit and return a default when it is clear, and merge copies
 * only the entries that are set in the other instance.
 */
package app.stream

class Settings {
  var presence = 0
  val values = IntArray(Settings.COUNT)

  fun getValue(id: Int): Int {
    return values[id]
  }

  fun getHeaderTableSize(): Int {
    // Returns -1 when no header table size has been set.
    return if ((presence and (1 shl Settings.HEADER_TABLE_SIZE)) != 0) values[Settings.HEADER_TABLE_SIZE] else -1
  }

  val flowControlWindow: Int
    get() {
      // Example: when presence has bit 7 (value 128) set, this returns values[7]; otherwise it
      // returns 65535.
      return if ((presence and (1 shl Settings.INITIAL_WINDOW_SIZE)) != 0) values[Settings.INITIAL_WINDOW_SIZE] else 65535
    }

  fun getMaxFrameSize(): Int {
    // When unset, there is no frame size limit.
    return if ((presence and (1 shl Settings.MAX_FRAME_SIZE)) != 0) values[Settings.MAX_FRAME_SIZE] else Integer.MAX_VALUE
  }

  fun getMaxHeaderListSize(defaultValue: Int): Int {
    return if ((presence and (1 shl Settings.MAX_HEADER_LIST_SIZE)) != 0) values[Settings.MAX_HEADER_LIST_SIZE] else defaultValue
  }

  fun isSet(id: Int): Boolean {
    return ((1 shl id) and presence) != 0
  }

  fun merge(other: Settings) {
    for (i in 0 until COUNT) {
      if (other.isSet(i)) set(i, other.getValue(i))
    }
  }

  operator fun set(id: Int, value: Int): Settings {
    // Ids outside 0 until 10 are ignored silently. Example: set(5, 16384) ORs 32 into presence and
    // stores 16384 in values[5].
    if (id >= 0 && id < values.size) {
      presence = presence or (1 shl id)
      values[id] = value
    }
    return this
  }

  /** Returns the number of settings that have a value. */
  val setCount: Int
    get() {
      return java.lang.Integer.bitCount(presence)
    }

  companion object {
    val HEADER_TABLE_SIZE = 1
    val MAX_FRAME_SIZE = 5
    val INITIAL_WINDOW_SIZE = 7
    val MAX_HEADER_LIST_SIZE = 6
    val COUNT = 10
  }
}
