/*
 * Keeps the selected filter in LiveData so the switch redraws itself, and calls the listener only
 * on a real change; the starting value is never reported.
 */
package filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds the wall's current sort filter (HOTTEST at first) for the switch that shows it, and tells
 * the listener when a tap changes it.
 */
class FilterController(private val listener: FilterListener) {
    private val filterType = MutableLiveData(FilterType.HOTTEST)

    fun filterType(): LiveData<FilterType> = filterType

    fun selectHottest() = select(FilterType.HOTTEST)

    fun selectLatest() = select(FilterType.LATEST)

    // A tap on the filter already shown changes nothing.
    private fun select(type: FilterType) {
        if (filterType.value == type) return
        // Uses setValue, so selection must run on the main thread; the value changes before the
        // listener runs.
        filterType.value = type
        listener.onFilterChanged(type)
    }
}
