package app.base

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.scope.ViewModelBinder

/** Holds one view that binds to its item's view model. */
open class BaseViewHolder<T, V>(val view: V) : RecyclerView.ViewHolder(view) where V : View, V : ViewModelBinder<T> {

    fun bind(owner: LifecycleOwner, item: T) = view.bind(owner, item)

    fun unbind() = view.unsubscribe()
}
