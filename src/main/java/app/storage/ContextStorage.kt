/*
 * Implements PreferenceStore by forwarding every call, with the held Android Context, to the
 * matching ContextPrefs function, so callers need no Context of their own. Arguments and results
 * are passed through unchanged.
 */
package app.storage

import android.content.Context
import app.prefs.PreferenceStore

class ContextStorage(private val context: Context) : PreferenceStore {
    
    override fun isEnabled(): Boolean = ContextPrefs.isEnabled(context)
    override fun setEnabled(enabled: Boolean) = ContextPrefs.setEnabled(context, enabled)
    
    override fun getScale(): Float = ContextPrefs.getScale(context)
    override fun updateLocation(lat: Double, lon: Double, timestamp: Float) = 
        ContextPrefs.updateLocation(context, lat, lon, timestamp)
    
    /**
     * The token may come back null, while setToken only accepts a non-null key.
     */
    override fun getToken(): String? = ContextPrefs.getToken(context)
    override fun setToken(key: String) = ContextPrefs.setToken(context, key)
    
    override fun getTimestamp(): Long = ContextPrefs.getTimestamp(context)
    override fun getLastModified(): Long = ContextPrefs.getLastModified(context)
    
    override fun reset() = ContextPrefs.reset(context)
    override fun clear() = ContextPrefs.clear(context)
}
