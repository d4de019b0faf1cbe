/*
 * Builds FilterStore instances by taking a MembersApi, a FilterSource.FilterSourceMapper and a
 * FilterParamMapper from three held sources and passing them to the FilterStore constructor. Each
 * get() call asks every source again. Whether the same instances are shared between stores
 * therefore depends on those sources, not on this class.
 */
package app.factories;

import app.members.MembersApi;
import app.provision.DependencySource;

public final class FilterPresenterFactory implements DependencySource<FilterStore> {
    public final DependencySource<MembersApi> membersApiProvider;
    public final DependencySource<FilterSource.FilterSourceMapper> presenterProvider;
    public final DependencySource<FilterParamMapper> stateProvider;

    public FilterPresenterFactory(
            DependencySource<MembersApi> membersApiProvider, DependencySource<FilterSource.FilterSourceMapper> presenterProvider, DependencySource<FilterParamMapper> stateProvider) {

        this.membersApiProvider = membersApiProvider;
        this.presenterProvider = presenterProvider;
        this.stateProvider = stateProvider;
    }

    public static FilterPresenterFactory of(
            DependencySource<MembersApi> membersApiProvider, DependencySource<FilterSource.FilterSourceMapper> presenterProvider, DependencySource<FilterParamMapper> stateProvider) {
        return new FilterPresenterFactory(membersApiProvider, presenterProvider, stateProvider);
    }

    /**
     * Builds a FilterStore from dependencies the caller already has. get() delegates here, and
     * code that holds the three objects can call it without any sources.
     */
    public static FilterStore createFilterPresenter(MembersApi membersApi, FilterSource.FilterSourceMapper presenter, FilterParamMapper state) {
        return new FilterStore(membersApi, presenter, state);
    }

    @Override
    public FilterStore get() {
        return createFilterPresenter(membersApiProvider.get(), presenterProvider.get(), stateProvider.get());
    }
}
