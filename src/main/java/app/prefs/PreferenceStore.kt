package app.prefs

interface PreferenceStore {

    var token: String
    val lastModified: Long
    var isEnabled: Boolean
    fun updateLocation(
        latitude: Double,
        longitude: Double,
        accuracy: Float
    )

    val timestamp: Long
    val scale: Float
    fun reset()
    fun clear()

    companion object Constants {
        // Name under which the preference values are stored; keep it stable or previously saved
        // values will no longer be found.
        const val PREFERENCES_NAME = "preferences"
        const val NOT_MODIFIED_MESSAGE = "not modified response"
        // Returns the same constant, for callers that want a function instead of the field.
        fun getNotModifiedMessage() = NOT_MODIFIED_MESSAGE
    }


}
