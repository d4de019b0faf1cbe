/*
 * FilterController calls it only when the selection really changes.
 */
package filter

/**
 * Told of each filter the user picks.
 */
interface FilterListener {
    fun onFilterChanged(filter: FilterType)
}
