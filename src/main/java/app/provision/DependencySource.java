package app.provision;

import javax.inject.Provider;

/**
 * Hands out a T on each get(); the factories that implement it serve as the component's providers.
 */
public interface DependencySource<T> extends Provider<T> {
}
