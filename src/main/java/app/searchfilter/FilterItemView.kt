/*
 * Contract for a filter row that can reset its own values.
 */
package app.searchfilter

/**
 * A row of the members filter screen; clear drops the values it edits.
 */
interface FilterItemView {
    fun clear()
}
