package app.onboarding;

import app.checks.ActivityChecks;
import uk.co.valroro.domain.welcome.WelcomeImageActivity;

/**
 * Assigns the ActivityChecks into the activity's network field.
 */
public final class WelcomeImageActivityInjector implements mc.a_2<WelcomeImageActivity> {

    public static void injectNetwork(WelcomeImageActivity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
