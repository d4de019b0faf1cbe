/*
 * Wraps an optional pair of strings as error, null unless supplied.
 */
package app.result

class ErrorHolder(
    val error: Pair<String, String>? = null,
)
