/*
 * Hands out a new FilterParamMapper on each request. One shared factory instance is reached
 * through getInstance, and the nested holder creates it when that class is first initialized.
 */
package app.factories;

import app.provision.DependencySource;

public final class FilterStateFactory implements DependencySource<FilterParamMapper> {
    public static final class InstanceHolder {

        public static final FilterStateFactory INSTANCE = new FilterStateFactory();

        public static FilterStateFactory getInstance() {
            return INSTANCE;
        }
    }

    public static FilterStateFactory getInstance() {
        return FilterStateFactory.InstanceHolder.getInstance();
    }

    public static FilterParamMapper createFilterState() {
        return new FilterParamMapper();
    }

    @Override
    public FilterParamMapper get() {
        return createFilterState();
    }
}
