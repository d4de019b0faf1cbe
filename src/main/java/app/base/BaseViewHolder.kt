/*
 * Forwards bind and unbind to the view, which is both the View shown and the ViewModelBinder of
 * its model.
 */
package app.base

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.scope.ViewModelBinder

/**
 * Holds one view that binds its own view model; bind and unbind hand the model to the view.
 */
open class BaseViewHolder<VM, V>(val view: V) : RecyclerView.ViewHolder(view)
        where V : View, V : ViewModelBinder<VM> {

    fun bind(owner: LifecycleOwner, vm: VM) = view.bind(owner, vm)

    fun unbind() = view.unsubscribe()
}
