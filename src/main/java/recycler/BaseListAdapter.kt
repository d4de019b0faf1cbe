/*
 * Keeps its own list of view models and lets RecyclerView create, bind and recycle rows from it.
 * Subclasses make the holders, binding hands a holder the model at its position together with the
 * adapter's lifecycle owner, and recycling calls unbind. submitItems replaces the whole list at
 * once.
 */
package recycler

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseViewHolder
import app.scope.ViewModelBinder

/**
 * A list of view models, each bound to its row's view for the given lifecycle; a recycled row
 * lets go of its model.
 */
abstract class BaseListAdapter<VM, V, VH : BaseViewHolder<VM, V>>(private val lifecycle: LifecycleOwner) :
    RecyclerView.Adapter<VH>() where V : View, V : ViewModelBinder<VM> {

    private val items = ArrayList<VM>()

    abstract fun createHolder(parent: ViewGroup, viewType: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = createHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(lifecycle, items[position])

    override fun onViewRecycled(holder: VH) = holder.unbind()

    override fun getItemCount(): Int = items.size

    // Items that stay keep their rows' models, so a full redraw is cheap.
    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(newItems: List<VM>) {
        items.clear()
        items.addAll(newItems)
        // Redraws every row, so each visible holder binds again to the model now at its position.
        notifyDataSetChanged()
    }
}
