/*
 * Converts an Observable into a Completable by mapping each item to a CompletableSource and
 * keeping only the latest one subscribed: a new item disposes the previous inner source. The
 * result completes once upstream has completed and no inner source is active. Without delayErrors
 * an error ends the stream at once, disposing the inner source and, for inner errors, upstream
 * too. With delayErrors, errors are held in errors until completion. subscribeActual first tries
 * the Callable shortcut and otherwise subscribes a FlatMapObserver, which shares the inner slot,
 * the done flag and the error collector with each InnerObserver it creates.
 */
package completable.flatmap;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Observer;

public final class CompletableFlatMap<T> extends Completable {

    public final Observable<T> source;
    public final Function<? super T, ? extends CompletableSource> mapper;
    /**
     * When true, errors from upstream or inner sources are collected and reported only after
     * upstream has completed and the active inner source has finished.
     */
    public final boolean delayErrors;

    public CompletableFlatMap(Observable<T> source, Function<? super T, ? extends CompletableSource> mapper,
                              boolean delayErrors) {
        this.source = source;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    // Subscribes the given observer to this completable.
    @Override
    public void subscribeActual(CompletableObserver s) {
        // A Callable source is evaluated on the spot and never subscribed, so a FlatMapObserver is
        // built only for other sources.
        if(!CallableFlatMapHelper.tryCallableMapping(source, mapper, s)) {
            source.subscribe(new FlatMapObserver<T>(s, mapper, delayErrors));
        }
    }

    public static final class FlatMapObserver<T> implements Observer<T>, Disposable {

        public final CompletableObserver downstream;
        public final Function<? super T, ? extends CompletableSource> mapper;
        public final boolean delayErrors;

        /**
         * Collects errors; terminate() hands back what was collected and leaves
         * ExceptionHelper.TERMINATED behind, so a second terminate() returns that marker rather
         * than the error again.
         */
        public final AtomicThrowable errors;

        /**
         * Three states: null means no inner source is running, an InnerObserver is the one
         * currently subscribed, and terminated means disposed; every change goes through get,
         * compareAndSet or getAndSet.
         */
        public final AtomicReference<FlatMapObserver.InnerObserver> inner;

        // Marker stored in inner once disposed; no further inner source is subscribed after it.
        public static final FlatMapObserver.InnerObserver terminated = new FlatMapObserver.InnerObserver(null);

        /**
         * Set when upstream finishes; read by innerComplete and innerError, which may run on the
         * inner source's thread.
         */
        public volatile boolean done;

        public Disposable upstream;

        public FlatMapObserver(CompletableObserver downstream, Function<? super T, ? extends CompletableSource> mapper,
                               boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new AtomicThrowable();
            this.inner = new AtomicReference<FlatMapObserver.InnerObserver>();
        }

        // Error from the upstream source.
        @Override
        public void onError(Throwable t) {
            // When errors.addThrowable refuses t, the error goes to RxJavaPlugins.onError instead of downstream.
            if (errors.addThrowable(t)) {
                if (delayErrors) {
                    // Upstream errors are treated as completion: with an inner still running,
                    // onComplete only sets done, and innerComplete later finds done and emits the
                    // stored error.
                    onComplete();
                } else {
                    disposeInner();
                    Throwable ex = errors.terminate();
                    // Nothing reaches downstream when the value drained from errors is ExceptionHelper.TERMINATED.
                    if (ex != ExceptionHelper.TERMINATED) {
                        downstream.onError(ex);
                    }
                }
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        // Completion of the upstream source.
        @Override
        public void onComplete() {
            done = true;
            // Emits only when the slot is null; with an active inner, innerComplete emits later,
            // and with the terminated marker nothing is emitted.
            if (inner.get() == null) {
                Throwable ex = errors.terminate();
                if (ex == null) {
                    downstream.onComplete();
                } else {
                    downstream.onError(ex);
                }
            }
        }

        // Next upstream item: maps it and switches to the resulting source, disposing the previous one.
        @Override
        public void onNext(T value) {
            CompletableSource c;

            try {
                c = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // onError() may dispose the inner slot but never upstream, so upstream is disposed here
                // before the failure is routed through it.
                upstream.dispose();
                onError(ex);
                return;
            }

            FlatMapObserver.InnerObserver inner = new FlatMapObserver.InnerObserver(this);

            for (;;) {
                FlatMapObserver.InnerObserver current = this.inner.get();
                // After disposal, new items are still mapped but their sources are never
                // subscribed.
                if (current == terminated) {
                    break;
                }
                // The loop retries if innerComplete, innerError or disposeInner changed the slot
                // between get and compareAndSet.
                if (this.inner.compareAndSet(current, inner)) {
                    if (current != null) {
                        // The replaced inner is disposed after it has left the slot, so any late
                        // event from it fails the compareAndSet in innerComplete or innerError.
                        current.dispose();
                    }
                    // Subscribing only after the slot is set lets a source that completes
                    // synchronously find its own observer there and clear the slot.
                    c.subscribe(inner);
                    break;
                }
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                // upstream must be set before downstream.onSubscribe(this), because dispose() reached
                // through this dereferences it.
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
            disposeInner();
        }

        public void disposeInner() {
            // getAndSet to terminated both captures the running inner and stops onNext from
            // installing another.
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
            // Only the observer still in the slot can clear it; a completion from a replaced inner
            // does nothing.
            if (this.inner.compareAndSet(inner, null)) {
                if (done) {
                    Throwable ex = errors.terminate();
                    if (ex == null) {
                        downstream.onComplete();
                    } else {
                        downstream.onError(ex);
                    }
                }
            }
        }

        public void innerError(FlatMapObserver.InnerObserver inner, Throwable t) {
            // An error from a replaced inner, or one that errors.addThrowable refuses, goes to RxJavaPlugins.onError.
            if (this.inner.compareAndSet(inner, null) && errors.addThrowable(t)) {
                if (delayErrors) {
                    // Until done is set, the error stays in errors and is emitted when onComplete() runs.
                    if (done) {
                        Throwable ex = errors.terminate();
                        downstream.onError(ex);
                    }
                } else {
                    // dispose() also disposes upstream, unlike the upstream-error path, which only
                    // disposes the inner slot.
                    dispose();
                    Throwable ex = errors.terminate();
                    if (ex != ExceptionHelper.TERMINATED) {
                        downstream.onError(ex);
                    }
                }
            } else {
                RxJavaPlugins.onError(t);
            }
        }

        /**
         * Holds the inner source's Disposable in itself; dispose() before onSubscribe leaves a
         * disposed marker, and setOnce then disposes the late Disposable.
         */
        public static final class InnerObserver extends AtomicReference<Disposable> implements CompletableObserver {

            private static final long serialVersionUID = -8003404460084760287L;
            public final FlatMapObserver<?> parent;

            public InnerObserver(FlatMapObserver<?> parent) {
                this.parent = parent;
            }

            @Override
            public void onError(Throwable t) {
                parent.innerError(this, t);
            }

            @Override
            public void onComplete() {
                parent.innerComplete(this);
            }

            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }
        }
    }
}
