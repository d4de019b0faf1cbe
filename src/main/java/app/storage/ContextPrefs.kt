/*
 * Reads and writes a few keys in one private SharedPreferences file, fetching the file on each
 * call. Writes use apply, so the in-memory values change at once and reach disk later. reset and
 * updateLocation stamp their times from System.currentTimeMillis.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.prefs.PreferenceStore

/**
 * The app's own preferences, in the file PreferenceStore.PREFERENCES_NAME: an enabled flag, a
 * token, the last location with its accuracy and the time it was saved, and a timestamp.
 */
object ContextPrefs {

    /**
     * Keys within the file; renaming one loses the value stored under the old name.
     */
    private const val ENABLED = "enabled"
    private const val TOKEN = "token"
    private const val LATITUDE = "latitude"
    private const val LONGITUDE = "longitude"
    private const val ACCURACY = "accuracy"
    private const val LAST_MODIFIED = "last_modified"
    private const val TIMESTAMP = "timestamp"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PreferenceStore.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * False until setEnabled stores true.
     */
    fun isEnabled(context: Context): Boolean = prefs(context).getBoolean(ENABLED, false)

    fun setEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean(ENABLED, enabled).apply()
    }

    /**
     * The accuracy, in metres, of the last saved location.
     */
    fun getScale(context: Context): Float = prefs(context).getFloat(ACCURACY, Float.MAX_VALUE)

    /**
     * Saves the location and the time it was saved.
     */
    fun updateLocation(context: Context, lat: Double, lon: Double, accuracy: Float) {
        // Latitude and longitude are stored as strings, since SharedPreferences has no double type
        // and a float would lose precision.
        prefs(context).edit()
            .putString(LATITUDE, lat.toString())
            .putString(LONGITUDE, lon.toString())
            .putFloat(ACCURACY, accuracy)
            .putLong(LAST_MODIFIED, System.currentTimeMillis())
            .apply()
    }

    /**
     * Null until setToken stores one.
     */
    fun getToken(context: Context): String? = prefs(context).getString(TOKEN, null)

    fun setToken(context: Context, key: String) {
        prefs(context).edit().putString(TOKEN, key).apply()
    }

    /**
     * 0 until reset has run once.
     */
    fun getTimestamp(context: Context): Long = prefs(context).getLong(TIMESTAMP, 0L)

    /**
     * The time the last location was saved.
     */
    fun getLastModified(context: Context): Long = prefs(context).getLong(LAST_MODIFIED, 0L)

    /**
     * Sets the timestamp to now.
     */
    fun reset(context: Context) {
        prefs(context).edit().putLong(TIMESTAMP, System.currentTimeMillis()).apply()
    }

    fun clear(context: Context) {
        // clear removes every key in the file, not only the ones named here.
        prefs(context).edit().clear().apply()
    }
}
