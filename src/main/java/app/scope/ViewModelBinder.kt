/*
 * Binds a VM to a LifecycleOwner, unsubscribes, and exposes the nullable vm.
 */
package app.scope

import androidx.lifecycle.LifecycleOwner

interface ViewModelBinder<VM> {
    fun bind(owner: LifecycleOwner, vm: VM)
    fun unsubscribe()
    val vm: VM?
}
