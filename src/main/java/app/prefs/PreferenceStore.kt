/*
 * Declares the settings operations a preference store implementation must provide, with shared
 * constants.
 */
package app.prefs

interface PreferenceStore {

    fun getToken(): String?
    fun setToken(key: String)
    fun getLastModified(): Long
    fun isEnabled(): Boolean
    fun setEnabled(enabled: Boolean)
    fun updateLocation(
        latitude: Double,
        longitude: Double,
        accuracy: Float
    )

    fun getTimestamp(): Long
    fun getScale(): Float
    fun reset()
    fun clear()

    companion object Constants {
        const val PREFERENCES_NAME = "preferences"
        const val NOT_MODIFIED_MESSAGE = "not modified response"
        // Returns NOT_MODIFIED_MESSAGE; Java callers reach it through PreferenceStore.Constants,
        // the companion's name.
        fun getNotModifiedMessage() = NOT_MODIFIED_MESSAGE
    }


}
