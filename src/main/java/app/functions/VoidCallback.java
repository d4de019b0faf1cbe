package app.functions;

/**
 * Callback taking no arguments.
 */
public interface VoidCallback {

    /**
     * Invoked with no arguments; implementations decide what the call triggers.
     */
    void call();

}
