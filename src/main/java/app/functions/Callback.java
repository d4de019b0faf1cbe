package app.functions;

/**
 * Callback taking a single argument.
 *
 * @param <T> argument type.
 */
public interface Callback<T> {

    /**
     * Receives one value of type T per invocation.
     */
    void call(T argument);

}
