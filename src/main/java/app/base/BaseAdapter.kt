package app.base

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.scope.ViewModelBinder

/**
 * Shows a list of view models, each bound to its row's view for the owner's lifetime; a recycled
 * row drops its binding.
 */
abstract class BaseAdapter<T, V, VH : BaseViewHolder<T, V>>(private val owner: LifecycleOwner) :
    RecyclerView.Adapter<VH>() where V : View, V : ViewModelBinder<T> {

    private var items: List<T> = emptyList()

    /** The screen's view model that the listed view models belong to. */
    var viewModel: ViewModel? = null
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    @JvmName("attachViewModel")
    fun setViewModel(viewModel: ViewModel) {
        this.viewModel = viewModel
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(owner, items[position])

    override fun onViewRecycled(holder: VH) = holder.unbind()
}
