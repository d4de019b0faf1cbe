package app.onboarding;

import app.util.ActivityChecks;
import dagger.MembersInjector;
import uk.co.valroro.domain.welcome.WelcomeImageActivity;

/**
 * Assigns the ActivityChecks into the activity's network field.
 */
public final class WelcomeImageActivityInjector implements MembersInjector<WelcomeImageActivity> {

    public static void injectNetwork(WelcomeImageActivity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
