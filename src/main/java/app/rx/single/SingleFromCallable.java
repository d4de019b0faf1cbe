package app.rx.single;

import java.util.concurrent.Callable;

import uc.n_2;
import uc.o_2;

/**
 * Invokes a {@link Callable}
 * and signals its return value or exception.
 *
 * @param <T> the value type
 */
public final class SingleFromCallable<T> extends n_2<T> {

    public final Callable<? extends T> callable;

    public SingleFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void j(final o_2<? super T> observer) {
        // The handle reaches the observer before the callable runs, so an observer that disposes
        // it at once never triggers the call.
        yc.b_2 d = yc.c_2.b();
        observer.d(d);

        if (d.isDisposed()) {
            return;
        }

        T value;
        try {
            value = cd.b_2.d(callable.call(), "The callable returned a null value");
        } catch (Throwable e) {
            zc.b_2.b(e);
            // Once disposed, a thrown error goes to qd.a_2.s instead of the observer, and a
            // returned value is dropped.
            if (!d.isDisposed()) {
                observer.a(e);
            } else {
                qd.a_2.s(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.c(value);
        }
    }
}
