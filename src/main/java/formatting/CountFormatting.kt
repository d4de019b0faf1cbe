package formatting

import app.mediapicker.NumberFormatter

/**
 * A count as the rows show it, shortened for thousands and millions.
 */
fun formatCount(count: Long): String = NumberFormatter.format(count)
