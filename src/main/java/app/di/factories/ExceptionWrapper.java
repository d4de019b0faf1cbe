/*
 * Specializes LiveDataHolder to hold Exception values, adding no members of its own.
 */
package app.di.factories;

public class ExceptionWrapper extends LiveDataHolder<Exception> {
}
