package app.onboarding;

import app.util.ActivityChecks;
import dagger.MembersInjector;
import uk.co.valroro.domain.welcome.TermsPolicyActivity;

/**
 * Assigns the ActivityChecks into the activity's network field.
 */
public final class TermsPolicyActivityInjector implements MembersInjector<TermsPolicyActivity> {

    public static void injectNetwork(TermsPolicyActivity instance, ActivityChecks activityChecks) {
        instance.network = activityChecks;
    }
}
