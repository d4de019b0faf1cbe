package app.onboarding;

import dagger.MembersInjector;
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;
import uk.co.valroro.domain.welcome.WelcomeVideoActivity;

/**
 * Assigns the video cache into the welcome video activity's videoCache field.
 */
public final class WelcomeVideoActivityInjector implements MembersInjector<WelcomeVideoActivity> {

    public static void injectVideoCache(WelcomeVideoActivity instance, VideoCache videoCache) {
        instance.videoCache = videoCache;
    }
}
