/*
 * Dagger members injector that sets a TermsPolicyActivity's network field to an ActivityChecks.
 * injectMembers fetches a value from the provider on each call and passes it to the static
 * injectNetwork, which performs the single field write and can also be called directly.
 */
package app.onboarding;

import app.util.ActivityChecks;
import dagger.MembersInjector;
import javax.inject.Provider;
import uk.co.valroro.domain.welcome.TermsPolicyActivity;

public final class TermsPolicyActivityInjector implements MembersInjector<TermsPolicyActivity> {
    private final Provider<ActivityChecks> activityChecksProvider;

    public TermsPolicyActivityInjector(Provider<ActivityChecks> activityChecksProvider) {
        this.activityChecksProvider = activityChecksProvider;
    }

    public static MembersInjector<TermsPolicyActivity> create(Provider<ActivityChecks> activityChecksProvider) {
        return new TermsPolicyActivityInjector(activityChecksProvider);
    }

    @Override
    public void injectMembers(TermsPolicyActivity instance) {
        injectNetwork(instance, activityChecksProvider.get());
    }

    /**
     * Overwrites any value already in the field.
     */
    public static void injectNetwork(TermsPolicyActivity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
