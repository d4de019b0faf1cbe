package app.mediapicker

import android.content.res.Resources

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

class ResourceFormatter(private val resources: Resources) {

  fun getPluralString(@PluralsRes pluralsResourceId: Int, numToFormat: Int): String {
    // A default of -1 never passes the "> -1" check, so zero is formatted through the plural
    // resource like any other count.
    return this.getPluralStringOrDefault(pluralsResourceId, numToFormat, -1)
  }

  fun getPluralStringOrDefault(@PluralsRes pluralsResourceId: Int, numToFormat: Int, @StringRes stringWhenEmpty: Int): String {
    val result: String
    if (numToFormat == 0 && stringWhenEmpty > -1) {
      result = this.getString(stringWhenEmpty)
    } else {
      val formattedNum = NumberFormatter.format(numToFormat)
      // The plural text must contain one string placeholder for the formatted number; the quantity
      // is chosen from the raw count.
      result = String.format(resources.getQuantityText(pluralsResourceId, numToFormat).toString(), formattedNum)
    }

    return result
  }

  fun getString(@StringRes id: Int): String {
    return resources.getString(id)
  }
}
