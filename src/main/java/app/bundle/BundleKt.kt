/*
 * Builds an Android Bundle from key/value pairs by checking each value's runtime type in order and
 * calling the matching typed put method. Bundle is tested before Parcelable, so nested bundles use
 * putBundle. Object arrays are split by their component type. Serializable is tried before the
 * binder and size types, which depend on the API level. Any value that matches none of these
 * throws IllegalArgumentException naming the key.
 */
package app.bundle

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

/**
 * Builds a [Bundle] from key/value pairs, choosing the put method by the value's type.
 * Throws [IllegalArgumentException] for values a Bundle can't hold.
 */
fun createBundle(vararg pairs: Pair<String, Any?>): Bundle {
    // The capacity is the pair count, so the map needn't grow; a repeated key keeps its last value
    // because each put overwrites.
    val bundle = Bundle(pairs.size)
    for ((key, value) in pairs) {
        when (value) {
            // A null value of any intended type is stored through putString, which records the key
            // with a null value.
            null -> bundle.putString(key, null)
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Short -> bundle.putShort(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)
            is Array<*> -> {
                // The component type comes from the array's runtime class, not its elements:
                // arrayOf<Any>("a") has component Object, fails every check below and throws.
                val componentType = value.javaClass.componentType!!
                @Suppress("UNCHECKED_CAST")
                if (Parcelable::class.java.isAssignableFrom(componentType)) {
                    // Parcelable element types are tested first so they reach putParcelableArray.
                    bundle.putParcelableArray(key, value as Array<Parcelable>)
                } else if (String::class.java.isAssignableFrom(componentType)) {
                    // String is tested before CharSequence because String is also a CharSequence
                    // and has the narrower putStringArray.
                    bundle.putStringArray(key, value as Array<String>)
                } else if (CharSequence::class.java.isAssignableFrom(componentType)) {
                    bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                } else {
                    // Other arrays, for example Array<Int> with component Integer, are stored
                    // whole through putSerializable; a non-Serializable component type throws.
                    if (!Serializable::class.java.isAssignableFrom(componentType)) {
                        val canonicalName = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $canonicalName for key \"$key\""
                        )
                    }
                    bundle.putSerializable(key, value)
                }
            }
            is Serializable -> bundle.putSerializable(key, value)
            else -> {
                // Only values matching none of the earlier types reach here; IBinder needs API 18
                // and Size and SizeF need API 21.
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 18 && value is IBinder) {
                    bundle.putBinder(key, value)
                } else if (sdkInt >= 21 && value is Size) {
                    bundle.putSize(key, value)
                } else {
                    // Unless the value is a SizeF on API 21 or later, it falls through to the
                    // exception.
                    if (sdkInt < 21 || value !is SizeF) {
                        val canonicalName = value.javaClass.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value type $canonicalName for key \"$key\""
                        )
                    }
                    bundle.putSizeF(key, value)
                }
            }
        }
    }
    return bundle
}
