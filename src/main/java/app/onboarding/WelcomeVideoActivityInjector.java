/*
 * Dagger members injector that sets a WelcomeVideoActivity's videoCache field to a VideoCache.
 * injectMembers fetches a value from the provider on each call and passes it to the static
 * injectVideoCache, which performs the single field write and can also be called directly.
 */
package app.onboarding;

import dagger.MembersInjector;
import javax.inject.Provider;
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;
import uk.co.valroro.domain.welcome.WelcomeVideoActivity;

public final class WelcomeVideoActivityInjector implements MembersInjector<WelcomeVideoActivity> {
    private final Provider<VideoCache> videoCacheProvider;

    public WelcomeVideoActivityInjector(Provider<VideoCache> videoCacheProvider) {
        this.videoCacheProvider = videoCacheProvider;
    }

    public static MembersInjector<WelcomeVideoActivity> create(Provider<VideoCache> videoCacheProvider) {
        return new WelcomeVideoActivityInjector(videoCacheProvider);
    }

    @Override
    public void injectMembers(WelcomeVideoActivity instance) {
        injectVideoCache(instance, videoCacheProvider.get());
    }

    /**
     * Overwrites any value already in the field.
     */
    public static void injectVideoCache(WelcomeVideoActivity instance, VideoCache videoCache) {
        instance.videoCache = videoCache;
    }
}
