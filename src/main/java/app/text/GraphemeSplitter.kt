package app.text

import java.text.Normalizer

class GraphemeSplitter() {

    /**
     * Returns, for each grapheme of [text] in order, its length in chars minus one.
     *
     * The grouping is simplified: a regional indicator takes four chars, U+1F3F3 takes three,
     * and a following zero width joiner also takes in the code point after it.
     */
    fun graphemeEndIndices(text: String): List<Int> = with(mutableListOf<Int>()) {
        // Example: for "ab" the result is [0, 0]; for a regional indicator pair (four chars) it is
        // [3].
        var indexEnd = 0
        var indexStart = 0
        while (indexStart < text.length) {
            val initialCodePoint = text.codePointAt(indexStart)
            val windowCharSize =
                if (isRegionalIndicator(initialCodePoint)) 4
                else if (initialCodePoint == skinToneStart) 3
                else Character.charCount(initialCodePoint)
            // Zero stands in for the end of the text and never equals ZWJ, so no join is
            // attempted.
            val nextCodePoint =
                if (indexStart + windowCharSize < text.length) text.codePointAt(indexStart + windowCharSize)
                else 0
            // A joiner adds one char for itself plus the chars of the following code point, e.g. 1
            // + 2 for a surrogate pair.
            indexEnd = indexStart + windowCharSize + if (nextCodePoint == ZWJ) {
                val zwjNextCodePointIndex = indexStart + windowCharSize + 1
                // A trailing joiner at the end of the text adds nothing, so it becomes part of the
                // next grapheme step.
                if (zwjNextCodePointIndex >= text.length) 0
                else 1 + Character.charCount(text.codePointAt(zwjNextCodePointIndex))
            } else 0
            // Each step advances by at least one char, so the loop always ends.
            add(indexEnd - indexStart - 1)
            indexStart = indexEnd
        }
        this
    }

    /** True for regional indicator symbols. */
    fun isRegionalIndicator(codePoint: Int): Boolean {
        return codePoint in regionalStart..regionalEnd
    }

    /** Normalizes the text to Unicode NFC. */
    fun normalizeNfc(text: String): String {
        return Normalizer.normalize(text, Normalizer.Form.NFC)
    }

    /** The text in the form the offsets are counted on. */
    fun convert(text: String): String = normalizeNfc(text)

    /** For each grapheme of the converted text, its length in chars minus one. */
    fun offsets(text: String): List<Int> = graphemeEndIndices(text)

    companion object {
        /** U+1F1E6, first regional indicator symbol. */
        const val regionalStart = 127462
        /** U+1F1FF, last regional indicator symbol. */
        const val regionalEnd = 127487
        /** U+1F3F3. */
        const val skinToneStart = 127987
        /** U+200D, zero width joiner. */
        const val ZWJ = 8205
    }
}
