/*
 * provideViewModel defaults to getViewModel, so implementers only need getViewModel.
 */
package app.ext

import androidx.lifecycle.ViewModel

interface ViewModelHolder<T : ViewModel> {
    fun getViewModel(): T

    fun provideViewModel(): T = getViewModel()
}
