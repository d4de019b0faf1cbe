package app.rx.single;

import ad.g_2;

import uc.n_2;
import uc.o_2;
import uc.p_2;

/**
 * Applies a function to the value emitted by the source Single and emits the
 * function's result value.
 *
 * @param <T> the input value
 * @param <R> the result value
 */
public final class SingleMap<T, R> extends n_2<R> {

    public final p_2<? extends T> source;

    public final g_2<? super T, ? extends R> mapper;

    public SingleMap(p_2<? extends T> source, g_2<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void j(final o_2<? super R> t) {

        source.a(new MapObserver<T, R>(t, mapper));

    }

    /**
     * Applies the mapper to the success value only; errors and the handle from d are forwarded
     * untouched.
     */
    public static final class MapObserver<T, R> implements o_2<T> {

        public final o_2<? super R> downstream;

        public final g_2<? super T, ? extends R> mapper;

        public MapObserver(o_2<? super R> t, g_2<? super T, ? extends R> mapper) {
            this.downstream = t;
            this.mapper = mapper;
        }

        @Override
        public void d(yc.b_2 d) {
            downstream.d(d);
        }

        @Override
        public void c(T value) {
            R v;
            try {
                // A null mapper result counts as a failure, so downstream gets either a non-null
                // result or an error, never both.
                v = cd.b_2.d(mapper.a(value), "The mapper function returned a null value.");
            } catch (Throwable e) {
                zc.b_2.b(e);
                // Routed through this observer's own error path, which forwards to downstream like
                // a source error.
                a(e);
                return;
            }

            downstream.c(v);
        }

        @Override
        public void a(Throwable e) {
            downstream.a(e);
        }

    }

}
