/*
 * Dagger members injector that sets an OnboardingWebActvity's network field to an ActivityChecks.
 * injectMembers fetches a value from the provider on each call and passes it to the static
 * injectNetwork, which performs the single field write and can also be called directly.
 */
package app.onboarding;

import app.util.ActivityChecks;
import dagger.MembersInjector;
import javax.inject.Provider;
import uk.co.valroro.domain.welcome.OnboardingWebActvity;

public final class OnboardingWebActivityInjector implements MembersInjector<OnboardingWebActvity> {
    private final Provider<ActivityChecks> activityChecksProvider;

    public OnboardingWebActivityInjector(Provider<ActivityChecks> activityChecksProvider) {
        this.activityChecksProvider = activityChecksProvider;
    }

    public static MembersInjector<OnboardingWebActvity> create(Provider<ActivityChecks> activityChecksProvider) {
        return new OnboardingWebActivityInjector(activityChecksProvider);
    }

    @Override
    public void injectMembers(OnboardingWebActvity instance) {
        injectNetwork(instance, activityChecksProvider.get());
    }

    /**
     * Overwrites any value already in the field.
     */
    public static void injectNetwork(OnboardingWebActvity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
