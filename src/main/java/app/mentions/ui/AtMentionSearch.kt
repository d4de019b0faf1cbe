/*
 * Holds one trigger match: its text, start index and whether it contains a space. applyMention
 * overwrites that match in an EditText with a chosen name plus a space.
 */
package app.mentions.ui

import android.widget.EditText

data class AtMentionSearch(val searchString: CharSequence, val position: Int, val containsSpace: Boolean) {

    companion object {
        val EMPTY = AtMentionSearch("", 0, false)
    }

    // Replaces the typed trigger text with the chosen name followed by a space
    fun applyMention(editText: EditText, name: String, typedText: String) {

        val blah = editText.text.toString()

        // The +1 also replaces the character after the typed text, and the clamp keeps the end
        // inside the text. Example: position 4 and "@jo" give 8, which becomes 7 in a 7-character
        // text.
        var untilIndex = position + typedText.length + 1

        if (untilIndex > blah.length) {
            untilIndex = blah.length
        }

        editText.setText(editText.text.replace(position, untilIndex, "$name "))
        editText.setSelection(position + name.length + 1)
    }
}
