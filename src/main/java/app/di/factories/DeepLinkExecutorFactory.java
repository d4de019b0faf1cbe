/*
 * Builds a DeepLinkExecutor from four collaborators (a PostsApi, a GroupMembersApi, a
 * NotificationHub and an AnalyticsRepository) by passing them to
 * AppModule.provideDeepLinkExecutor. The create method and the constructor only keep the module
 * and the four providers. get() resolves each provider and delegates to the static
 * provideDeepLinkExecutor, which performs the module call and throws NullPointerException on a
 * null result. Nothing is cached here, so each get() returns whatever the module builds from newly
 * resolved dependencies.
 */
package app.di.factories;

import app.account.NotificationHub;

import app.posts.PostsApi;

import javax.inject.Provider;

import members.api.GroupMembersApi;

import dagger.internal.Preconditions;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;

public final class DeepLinkExecutorFactory implements Provider<DeepLinkExecutor> {
    public final AppModule serviceModule;
    public final Provider<PostsApi> navigatorProvider;
    public final Provider<GroupMembersApi> linkParserProvider;
    public final Provider<NotificationHub> trackerProvider;
    public final Provider<AnalyticsRepository> analyticsRepositoryProvider;

    public DeepLinkExecutorFactory(AppModule serviceModule, Provider<PostsApi> navigatorProvider, Provider<GroupMembersApi> linkParserProvider, Provider<NotificationHub> trackerProvider, Provider<AnalyticsRepository> analyticsRepositoryProvider) {
        this.serviceModule = serviceModule;
        this.navigatorProvider = navigatorProvider;
        this.linkParserProvider = linkParserProvider;
        this.trackerProvider = trackerProvider;
        this.analyticsRepositoryProvider = analyticsRepositoryProvider;
    }

    public static DeepLinkExecutorFactory create(AppModule serviceModule, Provider<PostsApi> navigatorProvider, Provider<GroupMembersApi> linkParserProvider, Provider<NotificationHub> trackerProvider, Provider<AnalyticsRepository> analyticsRepositoryProvider) {
        return new DeepLinkExecutorFactory(serviceModule, navigatorProvider, linkParserProvider, trackerProvider, analyticsRepositoryProvider);
    }

    public static DeepLinkExecutor provideDeepLinkExecutor(AppModule instance, PostsApi navigator, GroupMembersApi linkParser, NotificationHub tracker, AnalyticsRepository analyticsRepository) {
        return Preconditions.checkNotNull(instance.provideDeepLinkExecutor(navigator, linkParser, tracker, analyticsRepository));
    }

    @Override
    public DeepLinkExecutor get() {
        // Providers are called left to right, PostsApi first and AnalyticsRepository last, so a
        // failure in an earlier provider stops the later ones from being asked.
        return provideDeepLinkExecutor(serviceModule, navigatorProvider.get(), linkParserProvider.get(), trackerProvider.get(), analyticsRepositoryProvider.get());
    }
}
