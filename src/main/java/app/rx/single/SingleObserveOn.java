package app.rx.single;

import java.util.concurrent.atomic.AtomicReference;

import uc.m_2;
import uc.n_2;
import uc.o_2;
import uc.p_2;

/**
 * Signals the events emitted by the source Single on the specified scheduler.
 *
 * @param <T> the value type of the flow
 */
public final class SingleObserveOn<T> extends n_2<T> {

    public final p_2<T> source;

    public final m_2 scheduler;

    public SingleObserveOn(p_2<T> source, m_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void j(final o_2<? super T> observer) {
        source.a(new ObserveOnObserver<T>(observer, scheduler));
    }

    /**
     * This reference first holds the upstream handle, then the result of scheduling this task;
     * dispose and isDisposed act on whichever is current.
     */
    public static final class ObserveOnObserver<T> extends AtomicReference<yc.b_2>
            implements o_2<T>, yc.b_2, Runnable {


        private static final long serialVersionUID = 3528003840217436037L;

        public final o_2<? super T> downstream;

        public final m_2 scheduler;

        public T value;
        public Throwable error;

        public ObserveOnObserver(o_2<? super T> downstream, m_2 scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void d(yc.b_2 d) {
            // Downstream gets this object rather than the upstream handle, so disposing it also
            // reaches the scheduled delivery.
            if (bd.b_2.setOnce(this, d)) {
                downstream.d(this);
            }
        }

        @Override
        public void c(T value) {
            // The signal is stored before scheduling, and run reads it on the scheduler's side; a
            // non-null error wins over the value.
            this.value = value;
            bd.b_2.replace(this, scheduler.b(this));
        }

        @Override
        public void a(Throwable e) {
            this.error = e;
            bd.b_2.replace(this, scheduler.b(this));
        }

        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                downstream.a(ex);
            } else {
                downstream.c(value);
            }
        }

        @Override
        public void dispose() {
            bd.b_2.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return bd.b_2.isDisposed(get());
        }
    }
}
