package config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Lazily initialises the {@link DefaultConfig} instance.
 */
public final class LazyHolder {

    public static final LazyHolder INSTANCE = new LazyHolder();
    public final AtomicReference<DefaultConfig> value = new AtomicReference<>();

    /**
     * Get <b>the</b> instance of the {@link LazyHolder}.
     *
     * @return the instance of the lazy initialiser.
     */
    public static LazyHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the instance of the {@link DefaultConfig}.
     *
     * @return an instance of the {@link DefaultConfig}.
     */
    public DefaultConfig get() {
        // Concurrent callers may both reach compareAndSet; only the first succeeds, and since
        // getInstance returns one shared object all callers get the same instance.
        if (value.get() == null) {
            value.compareAndSet(null, DefaultConfig.getInstance());
        }

        return value.get();
    }
}
