/*
 * Keeps image versions keyed by name, serves them sorted by height, and parcels them as a count
 * followed by key and version pairs. Both secondary constructors fill the map through setVersions,
 * which empties it before copying. getImages builds its sorted list on the first call and keeps
 * it, so that list reflects the map as it stood then. Equality and hash code depend only on the
 * map.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.internal.LinkedTreeMap
import java.io.Serializable
import java.util.Collections
import java.util.Comparator
import java.util.HashMap

class ImageVersions2 () : Parcelable, Serializable {

    val versions: MutableMap<String, ImageVersion2> = LinkedTreeMap()

    /**
     * Compares by height alone, so two versions of equal height compare as 0. Collections.sort is
     * stable, so such versions keep the order in which the map yields them.
     */
    class ImageVersionHeightComparator : Comparator<ImageVersion2> {
        override fun compare(lhs: ImageVersion2, rhs: ImageVersion2): Int {
            if (lhs.height < rhs.height) {
                return -1
            } else if (lhs.height == rhs.height) {
                return 0
            }
            return 1
        }
    }

    /**
     * Cache filled by getImages. It is transient, so Java serialization skips it, and getImages
     * rebuilds it after deserialization because it is then null.
     */
    @Transient private var imageVersionList : List<ImageVersion2>? = null

    constructor(input: Parcel) : this() {
        setVersions(readMapFromParcel(input))
    }

    constructor(input: Map<String, ImageVersion2>) : this() {
        setVersions(input)
    }

    /**
     * Requires exactly the same runtime class and compares only the versions map; the cached list
     * plays no part.
     */
    override fun equals( other : Any? ) : Boolean {
        if(other === this){
            return true
        } else if(other?.javaClass == javaClass){
            other as ImageVersions2
            return versions == other.versions
        }
        return false
    }

    /** The versions by ascending height, as Kotlin callers read them. */
    val images: List<ImageVersion2>
        /**
         * The JVM name is set because a plain getter for this property would clash with
         * getImages() on the JVM.
         */
        @JvmName("imagesByHeight") get() = getImages()

    fun getImages() : List<ImageVersion2> {
        if(imageVersionList == null){
            imageVersionList = ArrayList<ImageVersion2>(versions.values)
            Collections.sort( imageVersionList, ImageVersionHeightComparator())
        }
        return imageVersionList!!
    }

    override fun hashCode() : Int {
        return versions.hashCode()
    }

    /**
     * Reads the count written by writeMapToParcel, then that many key and version pairs. A pair
     * whose key or version is null is still counted but is dropped, so a count of 3 with one null
     * entry yields two entries. A count of zero or less gives an empty map.
     */
    fun readMapFromParcel(input: Parcel) : Map<String,ImageVersion2> {
        val map  = HashMap<String,ImageVersion2>()
        val length: Int = input.readInt()
        if(length > 0){
            var index : Int = 0
            do {
                val key : String? = input.readString();
                val imageVersion : ImageVersion2? = input.readParcelable(ImageVersion2::class.java.classLoader);
                if(key != null && imageVersion != null) {
                    map.put(key,imageVersion)
                }
                index++
            } while(index < length);
        }
        return map
    }

    fun setVersions(map: Map<String, ImageVersion2>) {
        versions.clear()
        versions.putAll(map);
    }

    override fun toString(): String {
        return "ImageVersions2(versions=$versions, imageVersionList=$imageVersionList)"
    }

    /**
     * Writes the size first, then each key followed by its value; readMapFromParcel expects
     * exactly this layout.
     */
    fun writeMapToParcel(out: Parcel, map: Map<String, Parcelable>, flags: Int) {
        out.writeInt(map.size);
        for ((key, value) in map) {
            out.writeString(key);
            out.writeParcelable(value, flags);
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        writeMapToParcel(dest,versions, flags)
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object {

        @JvmField val CREATOR = object : Parcelable.Creator<ImageVersions2> {
            // Goes through the Parcel constructor, which reads the map with readMapFromParcel and
            // stores it with setVersions.
            override fun createFromParcel(source: Parcel): ImageVersions2 = ImageVersions2(source)
            override fun newArray(size: Int): Array<ImageVersions2?> = arrayOfNulls(size)
        }
    }
}
