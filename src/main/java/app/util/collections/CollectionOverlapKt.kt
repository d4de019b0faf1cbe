package app.util.collections

import he.y_2
import ve.c_2

/**
 * True when the call on this and other returns a non-empty collection.
 */
fun c_2.hasOverlap(other: c_2) = y_2.d0(this, other).isNotEmpty()
