/*
 * Wraps a CompositeDisposable so a screen can collect its subscriptions and end them all with one
 * call.
 */
package app.disposables

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The RxJava 2 disposables of a screen, disposed together; a disposed group takes no more.
 */
class DisposableGroup {
    private val disposables = CompositeDisposable()

    /**
     * Once the group has been disposed, this returns false and disposes the argument straight
     * away.
     */
    fun add(disposable: Disposable): Boolean = disposables.add(disposable)

    fun dispose() = disposables.dispose()
}
