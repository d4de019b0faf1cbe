package completable.flatmap;

import ad.g_2;

import java.util.concurrent.atomic.AtomicReference;

import nd.e_2;
import uc.c_2;
import uc.d_2;
import uc.i_2;
import uc.l_2;

/**
 * Subscribes the source and maps each item to a completable, following only the latest one. It
 * completes after the source and the current inner source have both finished.
 */
public final class CompletableFlatMap<T> extends uc.b_2 {

    public final i_2<T> source;
    public final g_2<? super T, ? extends d_2> mapper;
    public final boolean delayErrors;

    public CompletableFlatMap(i_2<T> source, g_2<? super T, ? extends d_2> mapper,
                              boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    // Subscribes the given observer to this completable.
    @Override
    public void j(c_2 s) {
        // A Callable source is handled entirely by the helper. Only otherwise is a FlatMapObserver
        // subscribed, so the source is never subscribed twice.
        if(!CallableFlatMapHelper.tryCallableMapping(source, mapper, s)) {
            source.f(new FlatMapObserver<T>(s, mapper, delayErrors));
        }
    }

    public static final class FlatMapObserver<T> implements l_2<T>, yc.b_2 {

        public final c_2 downstream;
        public final g_2<? super T, ? extends d_2> mapper;
        public final boolean delayErrors;

        public final nd.b_2 errors;

        /**
         * Holds the one running InnerObserver, null when none is running, or terminated after
         * disposal.
         */
        public final AtomicReference<FlatMapObserver.InnerObserver> inner;

        // Marker stored in inner once disposed; no further inner source is subscribed after it.
        public static final FlatMapObserver.InnerObserver terminated = new FlatMapObserver.InnerObserver(null);

        public volatile boolean done;

        public yc.b_2 upstream;

        public FlatMapObserver(c_2 downstream, g_2<? super T, ? extends d_2> mapper,
                               boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new nd.b_2();
            this.inner = new AtomicReference<FlatMapObserver.InnerObserver>();
        }

        // Error from the upstream source.
        @Override
        public void a(Throwable t) {
            // When errors.a refuses t, the error goes to qd.a_2.s instead of downstream.
            if (errors.a(t)) {
                if (delayErrors) {
                    // With delayErrors, the error waits, like a completion, until no inner source
                    // is running.
                    b();
                } else {
                    disposeInner();
                    Throwable ex = errors.b();
                    // Nothing reaches downstream when the value drained from errors is e_2.a.
                    if (ex != e_2.a) {
                        downstream.a(ex);
                    }
                }
            } else {
                qd.a_2.s(t);
            }
        }

        // Completion of the upstream source.
        @Override
        public void b() {
            done = true;
            // While an inner source is running, or inner holds terminated, innerComplete finishes
            // the stream instead.
            if (inner.get() == null) {
                Throwable ex = errors.b();
                if (ex == null) {
                    downstream.b();
                } else {
                    downstream.a(ex);
                }
            }
        }

        // Next upstream item: maps it and switches to the resulting source, disposing the previous one.
        @Override
        public void c(T value) {
            d_2 c;

            try {
                c = cd.b_2.d(mapper.a(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                zc.b_2.b(ex);
                // a() may dispose the inner slot but never upstream, so upstream is disposed here
                // before the failure is routed through it.
                upstream.dispose();
                a(ex);
                return;
            }

            FlatMapObserver.InnerObserver inner = new FlatMapObserver.InnerObserver(this);

            for (;;) {
                FlatMapObserver.InnerObserver current = this.inner.get();
                // After disposal the mapped source is dropped without being subscribed.
                if (current == terminated) {
                    break;
                }
                // Retried when another thread changed inner between get and compareAndSet.
                if (this.inner.compareAndSet(current, inner)) {
                    // The replaced inner is disposed only after the swap. Any late signal from it
                    // then fails the compareAndSet in innerComplete or innerError.
                    if (current != null) {
                        current.dispose();
                    }
                    c.a(inner);
                    break;
                }
            }
        }

        @Override
        public void d(yc.b_2 d) {
            if (bd.b_2.validate(upstream, d)) {
                // upstream must be set before downstream.d(this), because dispose() reached
                // through this dereferences it.
                upstream = d;
                downstream.d(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            disposeInner();
        }

        /**
         * terminated stays in place for good. A second call finds terminated and disposes nothing.
         */
        public void disposeInner() {
            FlatMapObserver.InnerObserver current = inner.getAndSet(terminated);
            if (current != null && current != terminated) {
                current.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return inner.get() == terminated;
        }

        public void innerComplete(FlatMapObserver.InnerObserver inner) {
            // Only the current inner can clear the slot; completion from a replaced inner is
            // ignored.
            if (this.inner.compareAndSet(inner, null)) {
                if (done) {
                    Throwable ex = errors.b();
                    if (ex == null) {
                        downstream.b();
                    } else {
                        downstream.a(ex);
                    }
                }
            }
        }

        public void innerError(FlatMapObserver.InnerObserver inner, Throwable t) {
            // An error from a replaced inner, or one that errors.a refuses, goes to qd.a_2.s.
            if (this.inner.compareAndSet(inner, null) && errors.a(t)) {
                if (delayErrors) {
                    // Until done is set, the error stays in errors and is emitted when b() runs.
                    if (done) {
                        Throwable ex = errors.b();
                        downstream.a(ex);
                    }
                } else {
                    // Both upstream and the inner slot are cut before the error is reported.
                    dispose();
                    Throwable ex = errors.b();
                    if (ex != e_2.a) {
                        downstream.a(ex);
                    }
                }
            } else {
                qd.a_2.s(t);
            }
        }

        public static final class InnerObserver extends AtomicReference<yc.b_2> implements c_2 {

            /**
             * Declared because AtomicReference is Serializable.
             */
            private static final long serialVersionUID = -8003404460084760287L;
            public final FlatMapObserver<?> parent;

            public InnerObserver(FlatMapObserver<?> parent) {
                this.parent = parent;
            }

            @Override
            public void a(Throwable t) {
                parent.innerError(this, t);
            }

            @Override
            public void b() {
                parent.innerComplete(this);
            }

            public void dispose() {
                bd.b_2.dispose(this);
            }

            @Override
            public void d(yc.b_2 d) {
                bd.b_2.setOnce(this, d);
            }
        }
    }
}
