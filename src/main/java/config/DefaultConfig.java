package config;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * <p>
 * Default configuration object.
 * </p>
 */
public class DefaultConfig {

    public static final DefaultConfig INSTANCE = new DefaultConfig();

    /**
     * Get <b>the</b> instance of the {@link DefaultConfig}.
     *
     * @return the instance of the {@link DefaultConfig}.
     */
    public static DefaultConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the given callback unchanged.
     */
    public Action0 wrap(final Action0 callback) {
        return callback;
    }

    /**
     * Returns null by default.
     */
    public Scheduler createEngine() {
        return null;
    }

}
