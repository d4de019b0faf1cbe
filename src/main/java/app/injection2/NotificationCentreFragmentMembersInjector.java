package app.injection2;

import app.activities.ActivityRepository;
import app.analytics.AnalyticsEventTracker;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment;

/**
 * Each static method assigns one field directly, so the fields must stay non-private.
 */
public final class NotificationCentreFragmentMembersInjector implements MembersInjector<NotificationCentreFragment> {
    public static void injectPresenter(NotificationCentreFragment instance, ActivityRepository activitiesRepository) {
        instance.activitiesRepository = activitiesRepository;
    }

    public static void injectDeepLinkExecutor(NotificationCentreFragment instance, DeepLinkExecutor deepLinkExecutor) {
        instance.deepLinkExecutor = deepLinkExecutor;
    }

    /**
     * The parameter name does not match the field; this writes postTracker.
     */
    public static void injectResultCallback(NotificationCentreFragment instance, AnalyticsEventTracker resultCallback) {
        instance.postTracker = resultCallback;
    }
}
