/*
 * A RecyclerView ListAdapter whose item views bind themselves. Subclasses create the holders, each
 * bind hands the view the lifecycle owner and its item, and recycling unsubscribes the view.
 */
package bq

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.scope.ViewModelBinder

/**
 * A list of view models, each bound to its holder's view for the owner's lifecycle.
 */
abstract class BindingAdapter<VM : Any, V, VH : BindingViewHolder<VM, V>>(private val owner: LifecycleOwner) :
    ListAdapter<VM, VH>(SameItem<VM>()) where V : View, V : ViewModelBinder<VM> {

    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The same lifecycle owner is passed on every bind, together with the item at that
        // position.
        holder.view.bind(owner, getItem(position))
    }

    override fun onViewRecycled(holder: VH) {
        // RecyclerView calls this when it recycles a holder, before binding it to another item.
        holder.view.unsubscribe()
    }

    private class SameItem<VM : Any> : DiffUtil.ItemCallback<VM>() {
        /**
         * Compares identity, not equality: equal but distinct view models count as different
         * items, so submitting fresh copies removes and inserts rows instead of updating them.
         */
        override fun areItemsTheSame(oldItem: VM, newItem: VM) = oldItem === newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: VM, newItem: VM) = oldItem == newItem
    }
}
