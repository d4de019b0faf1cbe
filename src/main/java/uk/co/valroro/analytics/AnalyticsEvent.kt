/*
 * Describes one analytics event: a name with string attributes, stamped with a random UUID id and
 * its creation time in milliseconds. It reaches the service inside an Intent as a Parcelable and
 * is stored in the database as Gson JSON of these fields.
 */
package uk.co.valroro.analytics

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap
import java.util.UUID

class AnalyticsEvent: Parcelable {

    private var id: String = UUID.randomUUID().toString()
    private var at: Long = System.currentTimeMillis()
    private val name: String
    private var attributes: HashMap<String, String>

    constructor(name: String, attributes: HashMap<String, String> = HashMap()) {
        this.name = name
        this.attributes = attributes
    }

    fun getAt(): Long {
        return at
    }

    /**
     * Returns the live map, not a copy, so callers add attributes by writing into it.
     */
    fun getAttributes(): HashMap<String, String> {
        return attributes
    }

    fun getId(): String {
        return id
    }

    fun getName(): String {
        return name
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(getName())
        dest.writeSerializable(getAttributes())
        dest.writeString(getId())
        dest.writeLong(getAt())
    }

    @Suppress("UNCHECKED_CAST")
    constructor(source: Parcel) {
        name = source.readString()!!
        attributes = source.readSerializable() as HashMap<String, String>
        id = source.readString()!!
        at = source.readLong()
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AnalyticsEvent> {
            override fun createFromParcel(source: Parcel) = AnalyticsEvent(source)

            override fun newArray(size: Int): Array<AnalyticsEvent?> = arrayOfNulls(size)
        }

    }
}
