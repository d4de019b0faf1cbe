/*
 * Interface giving implementers an overridable default value and tag.
 */
package app.ui

interface DefaultsHolder {
    /**
     * Returns 0 unless the implementer overrides it.
     */
    fun defaultValue() = 0

    val defaultsTag: String
        get() = ""
}
