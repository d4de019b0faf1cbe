/*
 * Subscribes to a Single's source on a Scheduler instead of on the caller's thread.
 * subscribeActual hands downstream a SubscribeOnObserver at once and then schedules that
 * observer's run(), which performs the real subscription. Results are passed through on whatever
 * thread the source signals them.
 */
package app.rx.single;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

/**
 * Asynchronously subscribes observers to the source Single on the specified scheduler.
 *
 * @param <T> the item type
 */
public final class SingleSubscribeOn<T> extends Single<T> {
    public final SingleSource<? extends T> source;
    public final Scheduler scheduler;

    public SingleSubscribeOn(SingleSource<? extends T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer, source);
        // Downstream gets its disposable before the task is scheduled, so it can dispose even
        // before the subscription starts.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);

        // If dispose() has already run, the SequentialDisposable is disposed, and replace then
        // disposes f at once, which cancels the pending task.
        parent.task.replace(f);
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {

        private static final long serialVersionUID = 7000911171163930287L;

        public final SingleObserver<? super T> downstream;

        public final SingleSource<? extends T> source;

        public final SequentialDisposable task;

        public SubscribeOnObserver(SingleObserver<? super T> downstream, SingleSource<? extends T> source) {
            this.downstream = downstream;
            this.source = source;
            this.task = new SequentialDisposable();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Keeps the upstream disposable in this reference. Downstream already holds this
            // observer, so it is not told again.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // Both are needed: the reference stops a subscription that is already active, and task
            // cancels a scheduled subscription that has not run yet.
            DisposableHelper.dispose(this);
            task.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread, so the source's subscription work happens there.
            source.subscribe(this);
        }
    }
}
