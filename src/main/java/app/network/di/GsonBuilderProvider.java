/*
 * Stateless provider of a GsonBuilder from NetworkModule, shared as one instance because it holds
 * no fields.
 */
package app.network.di;

import com.google.gson.GsonBuilder;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GsonBuilderProvider implements Provider<GsonBuilder> {

    public static final class InstanceHolder {

        /**
         * This is created when InstanceHolder is first touched, so class initialization creates it
         * lazily and at most once.
         */
        public static final GsonBuilderProvider INSTANCE = new GsonBuilderProvider ();

        public static GsonBuilderProvider getInstance() {
            return INSTANCE;
        }
    }

    public static GsonBuilderProvider create() {
        return InstanceHolder.getInstance();
    }

    public static GsonBuilder provideGsonBuilder() {
        return Preconditions.checkNotNull(NetworkModule.INSTANCE.createGsonBuilder());
    }

    @Override
    public GsonBuilder get() {
        return provideGsonBuilder();
    }
}
