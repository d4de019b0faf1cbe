/*
 * Collects Rx disposables in one CompositeDisposable so they can be released together: every add
 * method ends in dispose, which adds to trash, and clear disposes everything held while leaving
 * the container usable for later additions.
 */
package app.disposable

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

interface DisposableOwner {

    val trash: CompositeDisposable

    fun dispose(vararg disposable: Disposable) {
        trash.addAll(*disposable)
    }

    /** [dispose] under the names its callers use. */
    fun addToTrash(vararg disposable: Disposable) = dispose(*disposable)

    fun dispose2(vararg disposable: Disposable) = dispose(*disposable)

    fun clear() {
        trash.clear()
    }

    companion object {

        fun create(): DisposableOwner {
            return DisposableOwnerImpl()
        }

        private class DisposableOwnerImpl : DisposableOwner {

            override val trash = CompositeDisposable()
        }
    }
}
