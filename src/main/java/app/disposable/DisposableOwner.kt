package app.disposable

import yc.CompositeDisposable
import yc.Disposable

/**
 * Groups disposables so they can be cleared together; implementers supply only the backing trash
 * container.
 */
interface DisposableOwner {

    val trash: CompositeDisposable

    fun dispose(vararg disposable: Disposable) {
        trash.d(*disposable)
    }

    fun clear() {
        trash.e()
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
