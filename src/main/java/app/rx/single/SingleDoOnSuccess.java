package app.rx.single;

import ad.e_2;

import uc.n_2;
import uc.o_2;
import uc.p_2;

/**
 * Calls a consumer with the success value of the source Single.
 *
 * @param <T> the value type
 */
public final class SingleDoOnSuccess<T> extends n_2<T> {

    public final p_2<T> source;

    public final e_2<? super T> onSuccessConsumer;


    public SingleDoOnSuccess(p_2<T> source, e_2<? super T> onSuccessConsumer) {
        this.source = source;
        this.onSuccessConsumer = onSuccessConsumer;
    }

    @Override
    public void j(o_2<? super T> observer) {
        source.a(new DoOnSuccessObserver(observer));
    }

    /**
     * Wraps the downstream observer; only the success path is intercepted, the other signals pass
     * through unchanged.
     */
    public final class DoOnSuccessObserver implements o_2<T> {

        public final o_2<? super T> downstream;

        public DoOnSuccessObserver(o_2<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void d(yc.b_2 d) {
            downstream.d(d);
        }

        @Override
        public void c(T value) {
            // The consumer runs before the value is passed on; if it throws, downstream gets that
            // error instead and never sees the value.
            try {
                onSuccessConsumer.c(value);
            } catch (Throwable e) {
                zc.b_2.b(e);
                downstream.a(e);
                return;
            }
            downstream.c(value);
        }

        @Override
        public void a(Throwable e) {
            downstream.a(e);
        }
    }
}
