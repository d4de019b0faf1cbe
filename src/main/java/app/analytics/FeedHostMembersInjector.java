package app.analytics;

import app.config.ConfigurationRepository;
import dagger.MembersInjector;
import javax.inject.Provider;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Static setters that assign dependencies into a GroupMapper's fields; each call overwrites
 * whatever was set before.
 */
public final class FeedHostMembersInjector implements MembersInjector<GroupMapper> {
    private final Provider<AppRepository> repositoryProvider;
    private final Provider<ConfigurationRepository> configurationRepositoryProvider;

    public FeedHostMembersInjector(Provider<AppRepository> repositoryProvider, Provider<ConfigurationRepository> configurationRepositoryProvider) {
        this.repositoryProvider = repositoryProvider;
        this.configurationRepositoryProvider = configurationRepositoryProvider;
    }

    public static MembersInjector<GroupMapper> create(Provider<AppRepository> repositoryProvider, Provider<ConfigurationRepository> configurationRepositoryProvider) {
        return new FeedHostMembersInjector(repositoryProvider, configurationRepositoryProvider);
    }

    @Override
    public void injectMembers(GroupMapper instance) {
        setRepository(instance, repositoryProvider.get());
        setNavigator(instance, configurationRepositoryProvider.get());
    }

    public static void setRepository(GroupMapper instance, AppRepository repository) {
        instance.appRepository = repository;
    }

    public static void setNavigator(GroupMapper instance, ConfigurationRepository configurationRepository) {
        instance.configurationRepository = configurationRepository;
    }

}
