/*
 * Describes a user-defined profile field (its value type, flags and optional list of choices) and
 * moves it between Android components through a Parcel. writeToParcel and CREATOR.createFromParcel
 * mirror each other: every value is written and read in the same fixed order, booleans travel as
 * 1/0 ints, the enum travels by its name, and the nullable choice list is preceded by a presence
 * flag. A change to either side has to be made to the other at the same position, or every later
 * read is misaligned.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

import uk.co.valroro.disciple.core.kernel.model.value.ValueType

data class CustomUserField(
    val id: Int,
    val title: String,
    val shortTitle: String?,
    val valueType: ValueType,
    val mandatory: Boolean,
    val showOnOnboarding: Boolean,
    val public: Boolean,
    val searchable: Boolean,
    val choices: List<Choice>?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomUserField> {
            override fun newArray(size: Int): Array<CustomUserField?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): CustomUserField {
                val id = parcel.readInt()
                val title = parcel.readString()
                val shortTitle = parcel.readString()
                // The enum is restored from its constant name, so renaming a ValueType constant
                // breaks parcels that carry the old name, and valueOf throws on a name it does not
                // know.
                val valueType = ValueType.valueOf(parcel.readString())
                // Any nonzero int reads as true, matching the 1/0 written by writeToParcel.
                val mandatory = parcel.readInt() != 0
                val showOnOnboarding = parcel.readInt() != 0
                val public = parcel.readInt() != 0
                val searchable = parcel.readInt() != 0

                // Flag 0 means null; flag 1 is followed by a count, so an empty list is written as
                // 1 then 0 and comes back as an empty list rather than null.
                val choices: List<Choice>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val choicesSize = parcel.readInt()
                    val choicesArr = ArrayList<Choice>(choicesSize)

                    for (i in 0 until choicesSize) {
                        choicesArr.add(Choice.CREATOR.createFromParcel(parcel))
                    }

                    choicesArr
                }
                return CustomUserField(
                    id, title, shortTitle, valueType,
                    mandatory, showOnOnboarding, public, searchable,
                    choices
                )
            }
        }
    }

    /** The field's flags and id under the names the edit screens use. */
    val isPublic: Boolean get() = public
    val isMandatory: Boolean get() = mandatory
    val isShowOnOnboarding: Boolean get() = showOnOnboarding
    val fieldId: Int get() = id

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        out.writeString(shortTitle)
        out.writeString(valueType.name)
        out.writeInt(if (mandatory) 1 else 0)
        out.writeInt(if (showOnOnboarding) 1 else 0)
        out.writeInt(if (public) 1 else 0)
        out.writeInt(if (searchable) 1 else 0)

        if (choices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)

            val choicesSize = choices.count()
            out.writeInt(choicesSize)

            for (i in 0 until choicesSize) {
                val choice = choices[i]
                choice.writeToParcel(out, flags)
            }
        }
    }
}
