/*
 * Pairs a row's view with the binder that the adapter binds view models through.
 */
package app.adapter

import android.view.View
import app.identity.Identifiable
import app.scope.ViewModelBinder

/**
 * A feed row: its view and the binder that shows an item's view model in it.
 */
interface HolderView {
    fun view(): View
    fun binder(): ViewModelBinder<Identifiable>
}
