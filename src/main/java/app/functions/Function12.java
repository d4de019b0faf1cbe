/*
 * One-method contract that maps an argument of type T to a result of type R.
 */
package app.functions;

public interface Function12<T, R> {
    R call(T argument);
}
