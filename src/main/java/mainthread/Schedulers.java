/*
 * Lazily created singleton holding the main-thread Scheduler. The constructor prefers the engine
 * from the LazyHolder config and falls back to a HandlerScheduler on the main Looper.
 */
package mainthread;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import config.LazyHolder;

import reactive.Scheduler;

/**
 * Schedulers factory.
 */
public final class Schedulers {
    public static final AtomicReference<Schedulers> instanceRef = new AtomicReference<Schedulers>();
    public final Scheduler scheduler;

    public Schedulers() {
        Scheduler mainThreadScheduler = LazyHolder.getInstance().get().createEngine();
        if (mainThreadScheduler != null) {
            scheduler = mainThreadScheduler;
        } else {
            scheduler = new HandlerScheduler(Looper.getMainLooper());
        }
    }

    public static Schedulers getInstance() {
        for (; ; ) {
            Schedulers s = instanceRef.get();
            if (s != null) {
                return s;
            }
            s = new Schedulers();
            // Racing callers may each construct one; only the first compare-and-set wins, and a
            // loser loops and returns the winner.
            if (instanceRef.compareAndSet(null, s)) {
                return s;
            }
        }
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }
}
