/*
 * Turns text-change events into the trigger match that the edit touched, or EMPTY. Subclasses
 * supply the regex and capture group. apply derives the changed range, and findMatch scans the
 * whole text and returns the first match whose group overlaps that range.
 */
package app.mentions.ui

import app.util.collections.hasOverlap
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import kotlin.math.max

abstract class TriggerPattern(val delimiter : Char) : ObservableTransformer<TextViewTextChangeEvent, AtMentionSearch>{

    companion object {}
    abstract val pattern : String
    abstract val groupIndex : Int

    override fun apply(source: Observable<TextViewTextChangeEvent>): Observable<AtMentionSearch> {

        return source.flatMap { change ->

            var start = change.start()

            // On a net deletion the range starts one earlier, so it still reaches the word before
            // the removed text. For example, start 5, before 1 and count 0 give the range 4..6.
            if (change.before() > change.count()) {
                start--
            }

            val match = findMatch(change.text(), IntRange(start, change.start() + max(change.before(), change.count())))

            if (match != null) {
                Observable.just(match)
            }
            else {
                Observable.just(AtMentionSearch.EMPTY)
            }
        }
    }

    private fun findMatch(searchText: CharSequence, changedRange : IntRange) : AtMentionSearch?{

        // The ends are equal only when before and count are both 0, meaning the event changed
        // nothing.
        if (changedRange.start == changedRange.endInclusive) {

            //no match
            return null
        }

        val matches = pattern.toRegex().findAll(searchText, 0)

        matches.forEach { matchResult ->

            if (matchResult.groups.size > groupIndex) {

                val group = matchResult.groups[groupIndex]

                // The first overlapping match wins, and later matches are not examined.
                if (group != null && hasOverlap(group.range, changedRange)) {
                    return AtMentionSearch(group.value, group.range.first, group.value.contains(' '))
                }
            }
        }

        return null
    }
}
