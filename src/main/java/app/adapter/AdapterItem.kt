/*
 * Gives list rows their view model through viewModel or the item property.
 */
package app.adapter

import app.identity.Identifiable

/**
 * A row of a list: the view model its view shows.
 */
interface AdapterItem {
    fun viewModel(): Identifiable

    val item: Identifiable
        get() = viewModel()
}
