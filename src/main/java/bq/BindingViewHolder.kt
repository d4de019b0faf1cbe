package bq

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.scope.ViewModelBinder

/**
 * Holds a view that binds its own view model.
 */
open class BindingViewHolder<VM, V>(val view: V) : RecyclerView.ViewHolder(view)
        where V : View, V : ViewModelBinder<VM>
