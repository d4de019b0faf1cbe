package app.onboarding;

import app.util.ActivityChecks;
import dagger.MembersInjector;
import uk.co.valroro.domain.welcome.OnboardingWebActvity;

/**
 * Assigns the ActivityChecks into the activity's network field.
 */
public final class OnboardingWebActivityInjector implements MembersInjector<OnboardingWebActvity> {

    public static void injectNetwork(OnboardingWebActvity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
