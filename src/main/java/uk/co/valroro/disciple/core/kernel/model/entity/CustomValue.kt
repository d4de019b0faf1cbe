/*
 * Holds one user's value for a custom field as a string, with helpers that treat it as a
 * day-precision date and a Parcel round trip of field id, value and URL type in that order.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import uk.co.valroro.disciple.core.kernel.model.value.UrlType
import uk.co.valroro.disciple.core.kernel.model.value.ValueType

data class CustomValue(val fieldId: Int, var value: String, val urlType: UrlType) : Parcelable {

    /**
     * Reads the value as yyyy-MM-dd in the US locale, and a value in any other shape makes parse
     * throw a ParseException.
     */
    fun getDate(): Date {
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value)
                ?: throw IllegalArgumentException("Required value was null.")
    }

    /**
     * Stores only the calendar day, so any time of day in date is dropped and getDate later
     * returns midnight of that day.
     */
    fun setDate(date: Date) {
        value = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)
    }

    /**
     * Only DATE values are re-rendered, in the device's short date style; every other type returns
     * the stored string unchanged.
     */
    fun formatValue(valueType: ValueType) = when (valueType) {
        ValueType.DATE -> SimpleDateFormat
            .getDateInstance(DateFormat.SHORT)
            .format(getDate())
        else -> value
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomValue> {
            override fun newArray(size: Int): Array<CustomValue?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): CustomValue = CustomValue(parcel.readInt(), parcel.readString(),
                    UrlType.valueOf(parcel.readString()))
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(fieldId)
        out.writeString(value)
        out.writeString(urlType.name)
    }
}
