package app.injection;

/**
 * Marks a class of static setters that fill the fields of a T.
 */
public interface TargetInjector<T> {
}
