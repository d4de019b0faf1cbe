/*
 * Assigns a FilterStore straight to a FiltersActivity's filtersDataSource field, with no check,
 * and touches no other field.
 */
package app.factories;

import app.injection.TargetInjector;

import uk.co.valroro.domain.members.filters.FiltersActivity;

public final class FiltersActivityMembersInjector implements TargetInjector<FiltersActivity> {
    public static void injectFiltersDataSource(
            FiltersActivity instance, FilterStore filtersDataSource) {
        instance.filtersDataSource = filtersDataSource;
    }
}
