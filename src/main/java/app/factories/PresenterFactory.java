/*
 * Supplies a FieldSource.FieldSourceMapper built around a FieldType.FieldTypeParser taken from the
 * held source.
 */
package app.factories;

import app.provision.DependencySource;

public final class PresenterFactory implements DependencySource<FieldSource.FieldSourceMapper> {
    public final DependencySource<FieldType.FieldTypeParser> provider;

    public PresenterFactory(DependencySource<FieldType.FieldTypeParser> provider) {

        this.provider = provider;
    }

    public static PresenterFactory of(DependencySource<FieldType.FieldTypeParser> provider) {
        return new PresenterFactory(provider);
    }

    public static FieldSource.FieldSourceMapper createPresenter(FieldType.FieldTypeParser view) {
        return new FieldSource.FieldSourceMapper(view);
    }

    @Override
    public FieldSource.FieldSourceMapper get() {
        // Each call builds a new mapper, using whatever parser the source returns at that moment.
        return createPresenter(provider.get());
    }
}
