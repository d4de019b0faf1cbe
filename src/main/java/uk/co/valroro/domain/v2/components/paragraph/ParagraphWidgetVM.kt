/*
 * Keeps the raw text and highlights of a paragraph and turns them into styled, clickable text
 * published through textLiveData. processText stores the inputs and builds the result either
 * inline or through a chain kept in disposables. buildSpannedText adds a click span and a bold
 * colour span for each highlight. Entities are placed by start and end shifted through
 * adjustOffset, and keywords by a search in parseHighlight. It then linkifies web URLs and may
 * append a coloured " (Edited)" suffix.
 */
package uk.co.valroro.domain.v2.components.paragraph

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.common.core.domain.components.models.highlight.Highlight
import app.common.core.domain.components.models.highlight.HighlightClickListener
import app.common.core.theme.extensions.ColorTheme
import app.common.core.ui.util.helpers.text.TextOffsetProcessor
import app.common.core.ui.util.helpers.toBasicError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import j.c.e_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import java.util.Locale
import java.util.concurrent.Callable

class ParagraphWidgetVM(private val listener: HighlightClickListener? = null) {

    private var text: String? = null
    private var showEdited: Boolean = true

    val textLiveData = MutableLiveData<CharSequence>()
    private val errorLiveData = MutableLiveData<BasicError>()

    private val disposables = CompositeDisposable()
    private val textProcessor = TextOffsetProcessor()
    /**
     * Per-index shifts from the last build that had highlights; builds with no highlights leave it
     * unchanged, and adjustOffset reads it.
     */
    private var offsets: List<Int> = ArrayList()

    private var highlights: List<Highlight> = listOf()
    /**
     * Ids of the entity highlights from the last processText call, in input order.
     */
    var highlightIds: List<Long> = listOf()
        private set


    fun getText(): String? = this.text

    fun setShowEdited(show: Boolean) {
        showEdited = show
    }

    fun onMoreClicked() {
        listener?.onShowMoreClicked()
    }

    /**
     * Entities report their id and keywords their keyword; other kinds and a null listener do
     * nothing.
     */
    fun dispatchHighlight(highlight: Highlight) {
        when (highlight) {
            is Highlight.Entity -> listener?.onEntityClicked(highlight.id())
            is Highlight.Keyword -> listener?.onKeywordClicked(highlight.keyword())
            else -> {
            }
        }
    }

    fun parseHighlight(
        text: String,
        map: MutableMap<String, Int>,
        highlight: Highlight.Keyword
    ): Pair<Int, Int> {
        // The map records, per keyword, where the next search starts. Example: for text "go go"
        // and keyword "go", the first call searches from 0, returns 0 to 2 and stores 1; the
        // second call searches from 1, returns 3 to 5 and stores 4.
        val occurrences = map[highlight.keyword()] ?: 0
        val start = text.lowercase(Locale.getDefault()).indexOf(highlight.keyword(), occurrences, false)
        // No match gives -1 to -1, which buildSpannedText skips.
        return if (start >= 0) {
            var end = (start + highlight.keyword().length)
            if (end > text.length) {
                end = text.length - 1
            }
            map[highlight.keyword()] = (start + 1)

            start to end
        } else {
            -1 to -1
        }
    }

    fun buildSpannedText(
        context: Context,
        text: String,
        showEdited: Boolean,
        highlights: List<Highlight>,
        typeface: Typeface
    ): CharSequence {
        var localText = text

        // Offsets are recomputed only when there is something to place; the keyword search below
        // runs on this processed text.
        if (highlights.isNotEmpty()) {
            localText = textProcessor.process(localText)

            offsets = textProcessor.offsets(localText)
        }


        // A fresh map for each build, so keyword searches restart at the beginning every time.
        val worksMap = mutableMapOf<String, Int>()

        val spannableString = SpannableString(text)
        val spanned: Spannable = spannableString
        val editedStr = SpannableStringBuilder(" (Edited)")
        val editedColorStr: Int = ColorTheme.from(context).getColor("post_detail")
        editedStr.setSpan(ForegroundColorSpan(editedColorStr), 0, editedStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        highlights.forEach { highlight ->
            val color = highlight.color()
            val clickableSpan = HighlightClickSpan(highlight, this, worksMap)
            val colorSpan = object : ForegroundColorSpan(color) {
                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.color = highlight.color()
                    textPaint.isUnderlineText = false
                    textPaint.typeface = Typeface.create(textPaint.typeface, Typeface.BOLD)
                }
            }

            val range = when (highlight) {
                is Highlight.Entity -> adjustOffset(highlight.start()) to adjustOffset(highlight.end())
                is Highlight.Keyword -> parseHighlight(localText, worksMap, highlight)
                else -> -1 to -1
            }

            val rangeStart = range.first
            val rangeEnd = range.second

            // Only the exact pair -1 to -1 is skipped; both spans share one range, so a highlight
            // is styled and clickable over the same characters.
            if (!(rangeStart == -1 && rangeEnd == -1)) {
                spannableString.setSpan(clickableSpan, rangeStart, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(colorSpan, rangeStart, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // spanned is the same object as spannableString, so links are added in place next to the
        // highlight spans.
        Linkify.addLinks(spanned, Linkify.WEB_URLS)

        // Covers every found link with a span drawn bold and without underline
        val annotations = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
        // getSpans ran before this loop, so the spans added here are not revisited; the original
        // URLSpan also stays on its range.
        annotations.forEach { urlSpan: URLSpan ->

            val spStart = spannableString.getSpanStart(urlSpan)
            val spEnd = spannableString.getSpanEnd(urlSpan)
            val flags = 0
            spannableString.setSpan(object: URLSpan(urlSpan.url) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
                }
            }, spStart, spEnd, flags)
        }

        // The suffix needs both the argument and the setShowEdited flag; it goes onto a copy, so
        // spanned is left without it.
        if (showEdited && this.showEdited) {
            val res = SpannableStringBuilder(spanned)
            res.append(editedStr)
            return res
        } else {
            return spanned
        }
    }

    fun processError(e: Throwable) {
        errorLiveData.value = toBasicError(e)
    }

    fun getSourceText(): String? {
        return text
    }

    fun processText(context: Context, text: String, showEdited: Boolean, highlights: List<Highlight>, typeface: Typeface, sync: Boolean) {
        this.text = text
        this.highlights = highlights
        highlightIds = highlights.filterIsInstance<Highlight.Entity>().map { it.id() }.toList()

        if (sync) {
            // The inline path sets the value directly, so it must run on the main thread, as
            // MutableLiveData.setValue requires.
            textLiveData.value = buildSpannedText(context, text, showEdited, highlights, typeface)
            return
        }
        // Otherwise the build is wrapped in a Callable; its result goes to textLiveData and any
        // Throwable goes to processError.
        disposables.add(
            e_2.x(Callable {
                buildSpannedText(context, text, showEdited, highlights, typeface)
            })
                .Q(j.c.q.a.b())
                .F(AndroidSchedulers.mainThread())
                .N(
                    Consumer<CharSequence> {
                        textLiveData.value = it
                    },
                    Consumer(::processError)
                )
        )
    }

    /**
     * Shifts a position by the sum of offsets[0..start], inclusive; entries past the end of the
     * list add nothing, and a negative input is returned unchanged. Example: offsets [0, 1, 0]
     * with start 2 give 2 + 0 + 1 + 0 = 3.
     */
    fun adjustOffset(start: Int): Int {
        if (start < 0) {
            return start
        }
        var calculated: Int = start

        for (i in 0..start) {
            try {
                if (i < offsets.size) {
                    calculated += offsets[i]
                }
            } catch (e: Exception) {
                Log.e("XXX", "Index: $i uut of bounds converting string: $textLiveData,ignoring and trying to recover.")
            }
        }

        return calculated
    }
}
