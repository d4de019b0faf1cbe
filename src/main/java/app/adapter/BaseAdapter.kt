/*
 * Drives a RecyclerView of AdapterItems whose view models are bound into HolderView binders. Rows
 * are bound when shown and unbound when recycled. They are told onStart and onStop as they attach
 * to and leave the window. The lifecycle owner comes from the RecyclerView's context at attach
 * time. A set of bound holders lets cleanup unbind the ones still bound when the screen's view
 * goes away.
 */
package app.adapter

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import messaging.MessagePipe

/**
 * A list of items whose view models are bound to their rows for the lifecycle of the screen that
 * shows the list; new lists are diffed with the given callback.
 */
abstract class BaseAdapter<H : HolderView, T : AdapterItem>(private val diffCallback: DiffCallback<T>) :
    RecyclerView.Adapter<BaseHolder>() {

    protected var items: List<T> = emptyList()
        private set

    private var owner: LifecycleOwner? = null

    private val boundHolders = mutableSetOf<BaseHolder>()

    var messagePipe: MessagePipe? = null
        private set

    fun setMessagePipe(messagePipe: MessagePipe?) {
        this.messagePipe = messagePipe
    }

    fun getItemList(): List<T> = items

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // If the context is not a LifecycleOwner, owner stays null and rows are left unbound.
        owner = recyclerView.context as? LifecycleOwner
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // A bind before attachment, or with no owner, leaves the holder unbound and untracked.
        val lifecycleOwner = owner ?: return
        holder.bind(lifecycleOwner, items[position].viewModel())
        boundHolders.add(holder)
    }

    override fun onViewRecycled(holder: BaseHolder) {
        holder.unbind()
        boundHolders.remove(holder)
    }

    override fun onViewAttachedToWindow(holder: BaseHolder) {
        holder.onStart()
    }

    override fun onViewDetachedFromWindow(holder: BaseHolder) {
        holder.onStop()
    }

    /**
     * Shows the new list, telling the list view only what changed. A row whose item comes with
     * another view model (a list built again) counts as changed, so it is bound to the new one.
     */
    fun submitItems(newItems: List<T>, detectMoves: Boolean) {
        val oldItems = items
        // The diff is computed against a snapshot of the old list, taken before items is replaced.
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                diffCallback.areItemsTheSame(oldItemPosition, oldItems[oldItemPosition], newItemPosition, newItems[newItemPosition])

            // A row counts as unchanged only when both sides hold the very same view model and the
            // callback agrees. Old A with model m1 against new A with a fresh m1' is a change, so
            // that row rebinds.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldItems[oldItemPosition].viewModel() === newItems[newItemPosition].viewModel() &&
                    diffCallback.areContentsTheSame(oldItemPosition, oldItems[oldItemPosition], newItemPosition, newItems[newItemPosition])
        }, detectMoves)
        items = newItems
        // items must already be the new list here, because the rebinds this dispatch triggers read
        // it by position.
        result.dispatchUpdatesTo(this)
    }

    /**
     * Lets every bound row go of its view model, as the screen's view goes.
     */
    fun cleanup() {
        // Unbinding every tracked holder and clearing the set leaves no row attached to its model.
        boundHolders.forEach { it.unbind() }
        boundHolders.clear()
    }
}
