/*
 * Moves the delivery of a Single's result onto a Scheduler. The source is subscribed on the
 * caller's thread. When the source signals, ObserveOnObserver stores the value or error and
 * schedules itself, and its run() then calls the downstream observer on the scheduler's thread.
 */
package app.rx.single;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

/**
 * Signals the events emitted by the source Single on the specified scheduler.
 *
 * @param <T> the value type of the flow
 */
public final class SingleObserveOn<T> extends Single<T> {

    public final SingleSource<T> source;

    public final Scheduler scheduler;

    public SingleObserveOn(SingleSource<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super T> observer) {
        source.subscribe(new ObserveOnObserver<T>(observer, scheduler));
    }

    /**
     * The observer is also its own disposable. The AtomicReference holds the upstream disposable
     * first and the scheduled task's disposable later, so dispose() cancels whichever one is
     * current.
     */
    public static final class ObserveOnObserver<T> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {


        private static final long serialVersionUID = 3528003840217436037L;

        public final SingleObserver<? super T> downstream;

        public final Scheduler scheduler;

        public T value;
        public Throwable error;

        public ObserveOnObserver(SingleObserver<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce refuses a second upstream disposable, so downstream receives onSubscribe at
            // most once.
            if (DisposableHelper.setOnce(this, d)) {
                // Downstream is given this observer rather than d, so disposing it also reaches
                // the delivery scheduled later.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            // replace swaps in the task's disposable without disposing the previous one. The value
            // is stored before scheduling so that run() can read it on the other thread.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            // The error is checked first. A Single sends only one terminal signal, so at most one
            // of error and value has been set when run() executes.
            Throwable ex = error;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
