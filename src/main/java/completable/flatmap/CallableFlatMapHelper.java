package completable.flatmap;

import ad.g_2;

import java.util.concurrent.Callable;

import uc.c_2;
import uc.d_2;

public final class CallableFlatMapHelper {

    // Handles a Callable source synchronously; returns false when the source is not a Callable.
    public static <T> boolean tryCallableMapping(Object upstream, g_2<? super T, ? extends d_2> mapper,
                                                 c_2 observer) {
        // The Callable is invoked right here, on the subscribing thread. A null result completes
        // the observer without calling mapper. Every Callable returns true, even on failure, so
        // the caller never subscribes it.
        if (upstream instanceof Callable) {
            d_2 cs = null;
            try {
                T t = ((Callable<T>)upstream).call();

                if (t != null) {
                    cs = cd.b_2.d(mapper.a(t), "The mapper returned a null CompletableSource");
                }
            } catch (Throwable ex) {
                zc.b_2.b(ex);
                // Failures from both call() and mapper end here.
                bd.c_2.error(ex, observer);
                return true;
            }
            if (cs == null) {
                bd.c_2.complete(observer);
            } else {
                cs.a(observer);
            }
            return true;
        }
        return false;
    }
}
