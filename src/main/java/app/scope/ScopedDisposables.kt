package app.scope

import disposable.CompositeDisposable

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
