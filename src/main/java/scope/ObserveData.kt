/*
 * Registers the observer under the fragment's viewLifecycleOwner, which throws
 * IllegalStateException while no view exists.
 */
package scope

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes the data for as long as the fragment's view lives.
 */
fun <T> Fragment.observeData(liveData: LiveData<T>, observer: Observer<in T>) {
    liveData.observe(viewLifecycleOwner, observer)
}
