package app.rx.single;

import java.util.concurrent.atomic.AtomicReference;

import uc.m_2;
import uc.n_2;
import uc.o_2;
import uc.p_2;

/**
 * Asynchronously subscribes observers to the source Single on the specified scheduler.
 *
 * @param <T> the item type
 */
public final class SingleSubscribeOn<T> extends n_2<T> {
    public final p_2<? extends T> source;
    public final m_2 scheduler;

    public SingleSubscribeOn(p_2<? extends T> source, m_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void j(final o_2<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer, source);
        // The observer gets the parent before anything is scheduled, so it can dispose while the
        // subscription is still pending.
        observer.d(parent);

        yc.b_2 f = scheduler.b(parent);

        // The scheduled task is kept apart from the upstream handle, which the subscription made
        // in run fills in later; dispose clears both.
        parent.task.a(f);
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<yc.b_2>
            implements o_2<T>, yc.b_2, Runnable {

        private static final long serialVersionUID = 7000911171163930287L;

        public final o_2<? super T> downstream;

        public final p_2<? extends T> source;

        public final bd.f_2 task;

        public SubscribeOnObserver(o_2<? super T> downstream, p_2<? extends T> source) {
            this.downstream = downstream;
            this.source = source;
            this.task = new bd.f_2();
        }

        @Override
        public void d(yc.b_2 d) {
            // Only stores the upstream handle; downstream already received the parent in j.
            bd.b_2.setOnce(this, d);
        }

        @Override
        public void c(T value) {
            downstream.c(value);
        }

        @Override
        public void a(Throwable e) {
            downstream.a(e);
        }

        @Override
        public void dispose() {
            bd.b_2.dispose(this);
            task.dispose();
        }

        @Override
        public boolean isDisposed() {
            return bd.b_2.isDisposed(get());
        }

        @Override
        public void run() {
            source.a(this);
        }
    }
}
