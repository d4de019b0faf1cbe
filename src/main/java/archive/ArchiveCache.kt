/*
 * Stores archive items as JSON strings in the app's default shared preferences, with one entry per
 * single item and one per list, each keyed by a fixed prefix joined to a caller-supplied key. Gson
 * has Joda date and time adapters registered, so fields of those types go through the given
 * serializers. A missing entry never throws: a single item comes back null and a list comes back
 * empty.
 */
package archive

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import uk.co.valroro.disciple.core.kernel.serialization.DateTimeSerializer
import uk.co.valroro.disciple.core.kernel.serialization.LocalDateSerializer
import uk.co.valroro.disciple.core.kernel.serialization.LocalTimeSerializer
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem

class ArchiveCache(application: Application) {

    private val preferences: SharedPreferences
    private val gson: Gson

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(application)
        gson = GsonBuilder()
            .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
            .registerTypeAdapter(LocalTime::class.java, LocalTimeSerializer())
            .registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
            .create()
    }

    fun loadItem(id: String) : ArchiveItem? {
        val itemJson = preferences.getString("ARCHIVE_ITEM" + id, null) ?: return null

        return gson.fromJson(itemJson, ArchiveItem::class.java)
    }

    fun loadItems(key: String) : List<ArchiveItem> {
        // A missing entry falls back to "[]", so a key that was never saved yields an empty list
        // rather than null.
        val itemsJson = preferences.getString("ARCHIVE_ITEMS" + key, "[]")
        val type = ArchiveItemListType().type
        return gson.fromJson<List<ArchiveItem>>(itemsJson, type)
    }

    fun saveItem(archveItem: ArchiveItem, key: String?) {
        val json = gson.toJson(archveItem)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after sees the new value.
        preferences.edit().putString("ARCHIVE_ITEM" + key, json).apply()
    }

    fun saveItems(archiveItems: List<ArchiveItem>, key: String) {
        val json = gson.toJson(archiveItems)
        preferences.edit().putString("ARCHIVE_ITEMS" + key, json).apply()
    }

    /**
     * Subclassing TypeToken keeps the List<ArchiveItem> type argument at runtime, so Gson builds
     * ArchiveItem objects instead of generic maps.
     */
    private class ArchiveItemListType : TypeToken<List<ArchiveItem>>()

    companion object
}
