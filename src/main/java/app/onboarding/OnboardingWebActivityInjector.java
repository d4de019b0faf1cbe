package app.onboarding;

import app.checks.ActivityChecks;
import uk.co.valroro.domain.welcome.OnboardingWebActvity;

/**
 * Assigns the ActivityChecks into the activity's network field.
 */
public final class OnboardingWebActivityInjector implements mc.a_2<OnboardingWebActvity> {

    public static void injectNetwork(OnboardingWebActvity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
