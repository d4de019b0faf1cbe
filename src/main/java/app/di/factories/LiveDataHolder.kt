/*
 * Wraps a SingleLiveEvent so that callers push values through update() while observers only get a
 * read-only LiveData.
 */
package app.di.factories

import androidx.lifecycle.LiveData
import core.livedata.SingleLiveEvent

open class LiveDataHolder<T> {
    private val mutableData = SingleLiveEvent<T>()

    open fun update(data: T) {
        mutableData.value = data
    }

    fun getLiveData(): LiveData<T> = mutableData
}
