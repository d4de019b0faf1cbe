/*
 * Adapts a HolderView to RecyclerView's holder. bind and unbind go to the view's binder. onStart
 * and onStop are empty hooks that a subclass may override; the adapter calls them on window attach
 * and detach.
 */
package app.adapter

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.identity.Identifiable

/**
 * Holds one row's view; the view shows the bound item's view model until unbound.
 */
open class BaseHolder(private val holderView: HolderView) : RecyclerView.ViewHolder(holderView.view()) {

    fun holderView(): HolderView = holderView

    fun bind(owner: LifecycleOwner, viewModel: Identifiable) = holderView.binder().bind(owner, viewModel)

    fun unbind() = holderView.binder().unsubscribe()

    /**
     * The row came on screen.
     */
    open fun onStart() {}

    /**
     * The row left the screen.
     */
    open fun onStop() {}
}
