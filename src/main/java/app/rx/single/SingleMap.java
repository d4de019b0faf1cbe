/*
 * Transforms a Single's value with a mapper function. Each subscription creates a MapObserver that
 * holds the downstream observer and the mapper. It forwards onSubscribe and onError unchanged and,
 * on success, emits the mapper's result in place of the source value.
 */
package app.rx.single;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * Applies a function to the value emitted by the source Single and emits the
 * function's result value.
 *
 * @param <T> the input value
 * @param <R> the result value
 */
public final class SingleMap<T, R> extends Single<R> {

    public final SingleSource<? extends T> source;

    public final Function<? super T, ? extends R> mapper;

    public SingleMap(SingleSource<? extends T> source, Function<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(final SingleObserver<? super R> t) {

        source.subscribe(new MapObserver<T, R>(t, mapper));

    }

    /**
     * A static nested class, so the mapper arrives through its constructor rather than from the
     * enclosing SingleMap.
     */
    public static final class MapObserver<T, R> implements SingleObserver<T> {

        public final SingleObserver<? super R> downstream;

        public final Function<? super T, ? extends R> mapper;

        public MapObserver(SingleObserver<? super R> t, Function<? super T, ? extends R> mapper) {
            this.downstream = t;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            R v;
            try {
                // A null mapper result becomes a NullPointerException, so downstream never
                // receives null through onSuccess.
                v = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper function returned a null value.");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Goes through this observer's own onError, which only forwards downstream.
                // Although the source succeeded, downstream gets exactly one terminal signal: the
                // error instead of a value.
                onError(e);
                return;
            }

            downstream.onSuccess(v);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

    }

}
