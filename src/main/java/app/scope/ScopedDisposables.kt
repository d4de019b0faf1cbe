package app.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.CompositeDisposable

interface ScopedDisposables : LifecycleAware {

    val scopeMap: MutableMap<ViewStage, CompositeDisposable>

    fun createDisposable(
        scope: ViewStage
    ): CompositeDisposable {
        // Replaces any container already stored for the scope without disposing it, so
        // subscriptions held by the old one stay alive.
        return CompositeDisposable().also {
            scopeMap[scope] = it
        }
    }

    fun disposableFor(
        scope: ViewStage
    ): CompositeDisposable {
        return scopeMap[scope] ?: createDisposable(
            scope
        )
    }

    /**
     * What is subscribed in the stage is disposed when the view is destroyed.
     */
    override fun dispatchEvent(stage: ViewStage) {
        getViewLifecycleOwner().lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    disposeScope(stage)
                }
            }
        })
    }

    // Disposes everything subscribed in the scope and registers a fresh container for it
    fun disposeScope(scope: ViewStage) {
        disposableFor(
            scope
        )
            .dispose()
        // A disposed container cannot be reused, so a fresh one is registered so later
        // subscriptions in this scope still work.
        createDisposable(
            scope
        )
    }
}
