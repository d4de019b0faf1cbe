package app.onboarding;

import app.checks.ActivityChecks;
import uk.co.valroro.domain.welcome.TermsPolicyActivity;

/**
 * Assigns the ActivityChecks into the activity's network field.
 */
public final class TermsPolicyActivityInjector implements mc.a_2<TermsPolicyActivity> {

    public static void injectNetwork(TermsPolicyActivity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
