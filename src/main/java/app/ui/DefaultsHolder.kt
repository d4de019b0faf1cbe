package app.ui

/**
 * Implementers get 0 as the default value unless they override it.
 */
interface DefaultsHolder {
    fun defaultValue() = 0

    val defaultsTag: String
        get() = ""

    /**
     * The bottom navigation's visibility while the screen shows; shown unless a screen says
     * otherwise.
     */
    val bottomNavVisibility: Int
        get() = defaultValue()
}
