package app.rx.single;

import java.util.concurrent.Callable;

import uc.n_2;
import uc.o_2;
import uc.p_2;

public final class SingleDefer<T> extends n_2<T> {

    public final Callable<? extends p_2<? extends T>> supplier;

    public SingleDefer(Callable<? extends p_2<? extends T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void j(o_2<? super T> observer) {
        p_2<? extends T> next;

        // Each subscription calls the supplier anew; if it throws or returns null, the observer
        // gets that error and no source is subscribed.
        try {
            next = cd.b_2.d(supplier.call(), "The singleSupplier returned a null SingleSource");
        } catch (Throwable e) {
            zc.b_2.b(e);
            bd.c_2.error(e, observer);
            return;
        }

        next.a(observer);
    }
}
