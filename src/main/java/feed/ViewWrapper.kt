/*
 * Adapts a widget that is both a View and a view-model binder to the HolderView interface.
 */
package feed

import android.view.View
import app.adapter.HolderView
import app.identity.Identifiable
import app.scope.ViewModelBinder

class ViewWrapper<VM : Identifiable, V>(val view: V) : HolderView where V : View, V : ViewModelBinder<VM> {

    override fun view(): View = view
    @Suppress("UNCHECKED_CAST")
    override fun binder() = view as ViewModelBinder<Identifiable>

}
