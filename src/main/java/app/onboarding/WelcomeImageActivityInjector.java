/*
 * Dagger members injector that sets a WelcomeImageActivity's network field to an ActivityChecks.
 * injectMembers fetches a value from the provider on each call and passes it to the static
 * injectNetwork, which performs the single field write and can also be called directly.
 */
package app.onboarding;

import app.util.ActivityChecks;
import dagger.MembersInjector;
import javax.inject.Provider;
import uk.co.valroro.domain.welcome.WelcomeImageActivity;

public final class WelcomeImageActivityInjector implements MembersInjector<WelcomeImageActivity> {
    private final Provider<ActivityChecks> activityChecksProvider;

    public WelcomeImageActivityInjector(Provider<ActivityChecks> activityChecksProvider) {
        this.activityChecksProvider = activityChecksProvider;
    }

    public static MembersInjector<WelcomeImageActivity> create(Provider<ActivityChecks> activityChecksProvider) {
        return new WelcomeImageActivityInjector(activityChecksProvider);
    }

    @Override
    public void injectMembers(WelcomeImageActivity instance) {
        injectNetwork(instance, activityChecksProvider.get());
    }

    /**
     * Overwrites any value already in the field.
     */
    public static void injectNetwork(WelcomeImageActivity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
