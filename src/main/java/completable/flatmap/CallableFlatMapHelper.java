/*
 * Gives a shortcut for flat-mapping a Callable upstream into a Completable: the value is computed
 * and mapped synchronously, so the caller never subscribes to the source.
 */
package completable.flatmap;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import java.util.concurrent.Callable;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

public final class CallableFlatMapHelper {

    // Handles a Callable source synchronously; returns false when the source is not a Callable.
    public static <T> boolean tryCallableMapping(Object upstream, Function<? super T, ? extends CompletableSource> mapper,
                                                 CompletableObserver observer) {
        if (upstream instanceof Callable) {
            CompletableSource cs = null;
            try {
                T t = ((Callable<T>)upstream).call();

                // A null result completes the observer without calling the mapper.
                if (t != null) {
                    cs = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null CompletableSource");
                }
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Non-fatal failures from call() or the mapper reach the observer with an empty
                // disposable, and the source still counts as handled.
                EmptyDisposable.error(ex, observer);
                return true;
            }
            if (cs == null) {
                EmptyDisposable.complete(observer);
            } else {
                // The observer is subscribed straight to the mapped source, so its onSubscribe and
                // terminal events come from cs.
                cs.subscribe(observer);
            }
            return true;
        }
        return false;
    }
}
