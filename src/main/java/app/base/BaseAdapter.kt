/*
 * Binds each view model in its own list to a holder, for the lifecycle owner given at
 * construction. A holder is unbound when it is recycled.
 */
package app.base

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.scope.ViewModelBinder

/**
 * A list of view models, each bound to its row's view for the owner's lifecycle; a recycled row
 * lets go of its model. Subclasses make the holders.
 */
abstract class BaseAdapter<VM, V, VH : BaseViewHolder<VM, V>>(private val owner: LifecycleOwner) :
    RecyclerView.Adapter<VH>() where V : View, V : ViewModelBinder<VM> {

    private val items = ArrayList<VM>()

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(owner, items[position])

    override fun onViewRecycled(holder: VH) = holder.unbind()

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(newItems: List<VM>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
