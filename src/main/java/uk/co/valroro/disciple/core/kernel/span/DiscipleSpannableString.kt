/*
 * Turns post text into a spannable where each mention and hashtag gets a click span that reports
 * it to a listener and a color span that draws it bold without underline. The constructor prepares
 * a normalized text copy and an offset list only when entities exist. setupMentions maps each
 * mention's index pair through shiftIndex over those offsets, while setupHashtags finds each
 * hashtag by a case-ignoring search of the copy.
 */
package uk.co.valroro.disciple.core.kernel.span

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import app.feed.posts.Hashtag
import app.feed.posts.Mention
import app.text.GraphemeSplitter
import java.util.Locale

class DiscipleSpannableString(text: String, mentions: List<Mention>, hashtags: List<Hashtag>) : SpannableString(text) {
    /**
     * Copy used for hashtag search and returned by getText; init swaps it for its NFC form, while
     * the characters held by SpannableString stay as passed in.
     */
    private var text = text
    /**
     * Filled from parser.graphemeEndIndices in init and summed by shiftIndex; it stays empty
     * without entities, so shiftIndex then returns its input.
     */
    var offsets: List<Int> = ArrayList()
    private var parser: GraphemeSplitter = GraphemeSplitter()

    interface HashtagClickListener {
        fun onHashtagClick(hashtag: Hashtag)
    }

    interface MentionClickListener {
        fun onMentionClick(mention: Mention)
    }

    init {
        if (mentions.isNotEmpty() || hashtags.isNotEmpty()) {
            this.text = parser.normalizeNfc(this.text)
            offsets = parser.graphemeEndIndices(this.text)
        }
    }

    fun getText(): String {
        return text
    }

    /**
     * A null list does nothing. The map keeps one past the last match for each hashtag text, so a
     * hashtag listed twice spans the next occurrence: in "#a x #a" with [#a, #a], the searches
     * start at 0 and 1 and find 0 and 5.
     */
    fun setupHashtags(hashtags: List<Hashtag>?, listener: HashtagClickListener, @ColorInt linkColor: Int) {
        val map = linkedMapOf<String, Int>()
        val mMentionsWithIndices = hashtags
        mMentionsWithIndices?.forEach { hash ->
            val clickSpan = HashtagClickSpan(listener, hash)
            val foregroundColorSpan = object : ForegroundColorSpan(linkColor) {
                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = linkColor
                    textPaint.isUnderlineText = false
                    textPaint.typeface = Typeface.create(textPaint.typeface, Typeface.BOLD)
                }
            }
            val i: Int
            var previousIndex = 0
            if (map.isNotEmpty() && map.containsKey(hash.text)) {
                previousIndex = map[hash.text] ?: 0
            }
            // Both the text and the hashtag are lowercased, so matching ignores case.
            i = getText().lowercase(Locale.getDefault()).indexOf(hash.text.lowercase(Locale.getDefault()), previousIndex)
            if (i >= 0) {
                // index is the exclusive end of the match, pulled back to the last character if it
                // passes the text's end.
                var index = hash.text.length + i
                if (index > getText().length) {
                    index = getText().length - 1
                }
                // The click span stops one character short of the color span: "#fun" at 0 gives
                // click 0 to 3 and color 0 to 4 (end exclusive), so "n" is colored but not
                // clickable.
                val indexEnd = index - 1
                try {
                    setSpan(clickSpan, i, indexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(foregroundColorSpan, i, index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                } catch (ie: IndexOutOfBoundsException) {
                    ie.printStackTrace()
                }
                map[hash.text] = i + 1
            }
        }
    }

    /**
     * Each mention needs indices with at least two entries, start and inclusive end; the !! sits
     * outside the try, so null indices throw out of the method.
     */
    fun setupMentions(mentions: List<Mention>, listener: MentionClickListener, @ColorInt linkColor: Int) {
        mentions.forEach { mention ->
            val clickSpan = MentionClickSpan(listener, mention)
            val foregroundColorSpan = object : ForegroundColorSpan(linkColor) {
                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = linkColor
                    textPaint.isUnderlineText = false
                    textPaint.typeface = Typeface.create(textPaint.typeface, Typeface.BOLD)
                }
            }
            val indexStart = mention.indices!![0]
            val indexEndIncl = mention.indices!![1]

            val bStart = shiftIndex(indexStart)
            // With no offsets, indices [0, 5] give a click span 0 to 5 and a color span 0 to 6.
            val entityEndExcl = shiftIndex(indexEndIncl) + 1
            val bEndExcl = entityEndExcl - 1

            try {
                setSpan(clickSpan, bStart, bEndExcl, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                setSpan(foregroundColorSpan, bStart, entityEndExcl, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    // Adds the offsets up to and including endIndex to map it into this string's indices.
    fun shiftIndex(endIndex: Int): Int {
        // Adds offsets[0] through offsets[endIndex], skipping positions past the list: offsets [0,
        // 1, 0] and endIndex 2 give 3. A negative index is returned unchanged.
        var byteIndex = endIndex
        if (byteIndex >= 0) {
            for (temp in 0..endIndex) {
                try {
                    if (temp < offsets.size) {
                        val offset = offsets[temp]
                        byteIndex += offset
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return byteIndex
    }

    class MentionClickSpan(
        private val listener: MentionClickListener,
        private val mention: Mention
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onMentionClick(mention)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Uses the paint's own link color; the separate color span applies the color passed to
            // setupMentions.
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }

    class HashtagClickSpan(
        private val listener: HashtagClickListener,
        private val hashtag: Hashtag
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onHashtagClick(hashtag)
        }

        // Leaves the paint unchanged; the hashtag's styling comes from its color span.
        override fun updateDrawState(ds: TextPaint) {
        }
    }
}
