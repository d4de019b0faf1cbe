/*
 * Supplies a FilterSource.FilterSourceMapper that wraps a FieldSource.FieldSourceMapper taken from
 * the held source. It sits between a field-mapper source and FilterPresenterFactory, which takes
 * this mapper type as its second dependency.
 */
package app.factories;

import app.provision.DependencySource;

public final class PresenterFactoryProvider
        implements DependencySource<FilterSource.FilterSourceMapper> {
    public final DependencySource<FieldSource.FieldSourceMapper> provider;

    public PresenterFactoryProvider(DependencySource<FieldSource.FieldSourceMapper> provider) {

        this.provider = provider;
    }

    public static PresenterFactoryProvider of(
            DependencySource<FieldSource.FieldSourceMapper> provider) {
        return new PresenterFactoryProvider(provider);
    }

    public static FilterSource.FilterSourceMapper createPresenter(FieldSource.FieldSourceMapper presenter) {
        return new FilterSource.FilterSourceMapper(presenter);
    }

    @Override
    public FilterSource.FilterSourceMapper get() {
        // Each call builds a new FilterSourceMapper around a freshly requested field mapper.
        return createPresenter(provider.get());
    }
}
