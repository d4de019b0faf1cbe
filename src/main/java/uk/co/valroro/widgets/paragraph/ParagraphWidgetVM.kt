/*
 * Builds the display text for a paragraph: it converts the raw text, places bold, coloured,
 * clickable spans on mentions (by index) and hashtags (by text search), turns web URLs into bold
 * links, and can append a coloured " (Edited)" label. updateText is the entry point. It stores the
 * text and highlights, extracts the mention ids, then builds the text either on the calling thread
 * or on the io scheduler, and publishes the result to textLiveData on the main thread. Build
 * failures in the asynchronous path go to errorLiveData through onError. Clicks on spans and on
 * "show more" are routed to the optional GroupMapper. The offsets list is state shared between
 * buildSpannedText, which writes it, and adjustIndex, which reads it.
 */
package uk.co.valroro.widgets.paragraph

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import core.kernel.toBasicError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import textmarkup.FilterView
import textmarkup.GroupMapper
import app.text.GraphemeSplitter
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import java.util.Locale

/**
 * The controller is optional. With null, clicks on highlights and "show more" do nothing.
 */
class ParagraphWidgetVM(private val paragraphController: GroupMapper? = null) {

    /**
     * ParagraphWidget observes this to display the built text.
     */
    val textLiveData = MutableLiveData<CharSequence>()
    val errorLiveData = MutableLiveData<BasicError>()

    /**
     * Holds the subscriptions of asynchronous builds started by updateText.
     */
    private var disposables = CompositeDisposable()

    /**
     * convert produces the text that spans are placed on, and offsets gives the per-index shifts
     * that adjustIndex sums.
     */
    private var hashtagTracker = GraphemeSplitter()

    /**
     * Replaced only when a build has highlights. With no highlights, the previous list is kept.
     */
    private var offsets: List<Int> = mutableListOf()
    private var highlights = emptyList<FilterView>()
    /**
     * When false, the " (Edited)" label is never appended, even for edited text.
     */
    var showEditedLabel = true

    /**
     * Recomputed from the Mention highlights on every updateText call.
     */
    var highlightIds = emptyList<Long>()

    /**
     * The ids of the members the paragraph mentions.
     */
    val entities: List<Long>
        get() = highlightIds

    /**
     * This is the raw text last passed to updateText, not the spanned result.
     */
    var text: String? = null

    val lastText: String?
        get() = text

    /**
     * Finds the next occurrence of the tag, so repeated identical hashtags map to successive
     * matches. For the text "#a x #a" and the tag "#a", the first call returns (0, 2) and stores
     * 1. The second starts at 1 and returns (5, 7). If nothing is found it returns (-1, -1). The
     * text and the tag are compared lowercased.
     */
    fun findHighlightRange(text: String, hashtagsProceeds: MutableMap<String, Int>, highlight: FilterView.Hashtag): Pair<Int, Int> {
        var from = -1
        var to = -1

        // continue searching after the previous match of the same hashtag
        val proceedHashtags = hashtagsProceeds[highlight.tag()] ?: 0

        val lowerCaseText = text.lowercase(Locale.getDefault())
        // The start index is the position just after the previous match start, so overlapping
        // occurrences can still match.
        from = lowerCaseText.indexOf(highlight.tag().lowercase(Locale.getDefault()), proceedHashtags)

        if (from >= 0) {
            to = from + highlight.tag().length

            if(to> text.length)
              to = text.length -1

            // save proceed hashtags
            hashtagsProceeds[highlight.tag()] = from + 1
        }
        return Pair(from, to)
    }

    /**
     * Does nothing when no controller was supplied.
     */
    fun handleHighlight(highlight: FilterView) {
        when (highlight) {
            is FilterView.Mention -> {
                paragraphController?.onMentionClicked(highlight.id())
            }
            is FilterView.Hashtag -> {
                paragraphController?.onHashtagClicked(highlight.tag())
            }
        }
    }


    fun buildSpannedText(
        editedColor: Int,
        text: String, edited: Boolean, highlights: List<FilterView>
    ): CharSequence {

        // Conversion and the offsets update happen only when there are highlights to place.
        // Otherwise the text is used unchanged.
        val input = if (highlights.isNotEmpty()) {
            val converted = hashtagTracker.convert(text)
            offsets = hashtagTracker.offsets(converted)
            converted
        } else {
            text
        }

        // A fresh map per build restarts every hashtag search at index 0, so duplicates map to
        // successive occurrences within this build only.
        val hashtagsProceeds = mutableMapOf<String, Int>()

       val spannableString: Spannable = SpannableString(input)

       // The colour span covers the whole label, and the label is appended only at the very end,
       // after all other spans are placed.
       val editedSpannableString: Spannable = SpannableStringBuilder(" (Edited)").apply { setSpan(ForegroundColorSpan(editedColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

        // apply click and colour spans for each highlight
        for (highlight in highlights) {
            // Draws the highlight in its own colour, in bold and without underline.
            val highlightSpan = object : ForegroundColorSpan(highlight.color()) {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = highlight.color()
                    ds.isUnderlineText = false
                    ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
                }
            }
            val clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    handleHighlight(highlight)
                }

                // Mentions take the paint's link colour, the text view's link text colour, and
                // lose the underline. Hashtags leave the paint untouched, so no default link
                // underline is drawn for them.
                override fun updateDrawState(ds: TextPaint) {
                    if (highlight is FilterView.Mention) {
                        ds.color = ds.linkColor
                        ds.isUnderlineText = false
                    }
                }
            }

            val range = when (highlight) {
                is FilterView.Mention -> {
                    // compute offset
                    val from = adjustIndex(highlight.start())
                    val to = adjustIndex(highlight.end())
                    from to to
                }
                is FilterView.Hashtag -> {
                    // possible hashtag
                    findHighlightRange(input, hashtagsProceeds, highlight)
                }
            }

            // perform highlight
            val from = range.first
            val to = range.second
            if (from != to || from != -1) {
                spannableString.setSpan(clickSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(highlightSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        val spannable: Spannable = spannableString
        // Linkify adds a URLSpan over each web URL in the same spannable that already carries the
        // highlight spans.
        Linkify.addLinks(spannable, Linkify.WEB_URLS)

        // Each Linkify span gets an overlaid URLSpan with the same URL, drawn bold and without
        // underline.
        spannableString.getSpans(0, spannableString.length, URLSpan::class.java).forEach { span ->
            val start = spannableString.getSpanStart(span)
            val end = spannableString.getSpanEnd(span)
            val url = span.url
            spannableString.setSpan(
                object : URLSpan(url) {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
                    }
                }, start, end, 0
            )
        }

        // The result becomes a new builder with the label appended. Otherwise the spannable itself
        // is returned.
        if(edited && showEditedLabel) {
            return SpannableStringBuilder(spannable).apply { append(editedSpannableString) }
        }

        return spannable

    }

    /**
     * Collect errors
     * */
    fun onError(it: Throwable) {
        // setValue requires the main thread. The asynchronous path calls this from its
        // observeOn(mainThread) error callback.
        errorLiveData.setValue(toBasicError(it))
    }

    /**
     * Update LiveData with Text
     * */
    fun updateText(
        editedColor: Int,
        text: String,
        edited: Boolean,
        highlights: List<FilterView>,
        synchronous: Boolean
    ) {
        this.text = text

        this.highlights = highlights
        // Only Mention highlights contribute ids. Hashtags are dropped.
        this.highlightIds = highlights
            .filterIsInstance<FilterView.Mention>()
            .map { it.id() }
            .toList()

        // The synchronous path calls setValue directly, so it must be called on the main thread.
        // The other path builds on the io scheduler and delivers on the main thread.
        if (synchronous) textLiveData.setValue(buildSpannedText(editedColor, text, edited, highlights))
        else disposables.add(
            Observable.fromCallable { buildSpannedText(editedColor, text, edited, highlights) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { textLiveData.setValue(it) },
                    { onError(it) }
                )
        )
    }


    fun onParagraphClicked() {
        // Does nothing when no controller was supplied.
        paragraphController?.onShowMoreClicked()
    }

    // shifts an index of the original text by the accumulated offsets of the converted text
    fun adjustIndex(index: Int): Int {
        // Negative indices are returned unchanged.
        if (index < 0) return index
        var offset = 0
        for (i in 0..index) {
            try {
                if (i < offsets.size)
                    offset += offsets[i]
            } catch (e: Exception) {
                Log.e("XXX", "Index: ${i} uut of bounds converting string: " + textLiveData + ",ignoring and trying to recover.")
            }
        }
        return offset + index
    }
}

/**
 * A private top-level wrapper, so onError can call it by name. It delegates to the core.kernel
 * extension function.
 */
private fun toBasicError(error: Throwable): BasicError = error.toBasicError()
