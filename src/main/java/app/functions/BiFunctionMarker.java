/*
 * Empty generic interface with three type parameters and no methods to implement.
 */
package app.functions;

public interface BiFunctionMarker<T1, T2,R> {

}
