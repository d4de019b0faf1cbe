package config;

import jg.e_2;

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
    public ng.a_2 wrap(final ng.a_2 callback) {
        return callback;
    }

    /**
     * Returns null by default.
     */
    public e_2 createEngine() {
        return null;
    }

}
