/*
 * Chooses a Single's real source only at subscription time. Every subscriber triggers a new
 * supplier.call() and is then subscribed directly to the SingleSource that call returned.
 */
package app.rx.single;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

public final class SingleDefer<T> extends Single<T> {

    public final Callable<? extends SingleSource<? extends T>> supplier;

    public SingleDefer(Callable<? extends SingleSource<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        SingleSource<? extends T> next;

        try {
            // A null return becomes a NullPointerException, so it takes the same error path as a
            // supplier that throws.
            next = ObjectHelper.requireNonNull(supplier.call(), "The singleSupplier returned a null SingleSource");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // EmptyDisposable.error calls onSubscribe with an empty disposable before onError, so
            // the observer still gets onSubscribe first.
            EmptyDisposable.error(e, observer);
            return;
        }

        next.subscribe(observer);
    }
}
