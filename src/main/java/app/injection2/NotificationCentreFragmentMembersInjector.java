/*
 * Dagger members injector that fills three fields of a NotificationCentreFragment from providers.
 * injectMembers takes one value from each provider in turn and hands it to a static setter, and
 * each setter can also be called alone to set a single field. The setters assign the fragment's
 * fields directly from another package, so those fields must stay public.
 */
package app.injection2;

import app.activities.ActivityRepository;
import app.analytics.AnalyticsEventTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment;

public final class NotificationCentreFragmentMembersInjector implements MembersInjector<NotificationCentreFragment> {
    private final Provider<ActivityRepository> activitiesRepositoryProvider;
    private final Provider<DeepLinkExecutor> deepLinkExecutorProvider;
    /**
     * Supplies the AnalyticsEventTracker that ends up in the fragment's postTracker field.
     */
    private final Provider<AnalyticsEventTracker> resultCallbackProvider;

    public NotificationCentreFragmentMembersInjector(Provider<ActivityRepository> activitiesRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<AnalyticsEventTracker> resultCallbackProvider) {
        this.activitiesRepositoryProvider = activitiesRepositoryProvider;
        this.deepLinkExecutorProvider = deepLinkExecutorProvider;
        this.resultCallbackProvider = resultCallbackProvider;
    }

    /**
     * Only wraps the three providers; no value is fetched until injectMembers runs.
     */
    public static MembersInjector<NotificationCentreFragment> create(Provider<ActivityRepository> activitiesRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<AnalyticsEventTracker> resultCallbackProvider) {
        return new NotificationCentreFragmentMembersInjector(activitiesRepositoryProvider, deepLinkExecutorProvider, resultCallbackProvider);
    }

    @Override
    public void injectMembers(NotificationCentreFragment instance) {
        // injectPresenter fills activitiesRepository, and injectResultCallback below fills
        // postTracker with the analytics tracker.
        injectPresenter(instance, activitiesRepositoryProvider.get());
        injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
        injectResultCallback(instance, resultCallbackProvider.get());
    }

    public static void injectPresenter(NotificationCentreFragment instance, ActivityRepository activitiesRepository) {
        instance.activitiesRepository = activitiesRepository;
    }

    public static void injectDeepLinkExecutor(NotificationCentreFragment instance, DeepLinkExecutor deepLinkExecutor) {
        instance.deepLinkExecutor = deepLinkExecutor;
    }

    public static void injectResultCallback(NotificationCentreFragment instance, AnalyticsEventTracker resultCallback) {
        instance.postTracker = resultCallback;
    }
}
