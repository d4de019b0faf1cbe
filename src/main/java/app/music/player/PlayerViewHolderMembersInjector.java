/*
 * Dagger members injector that fills the context and preview-card repository fields of a
 * LinkPreviewLoader from two providers. injectMembers fetches each value and passes it to a static
 * setter; PlayerViewProvider reuses those setters when it builds new instances.
 */
package app.music.player;

import android.content.Context;

import dagger.MembersInjector;
import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2;

public final class PlayerViewHolderMembersInjector implements MembersInjector<LinkPreviewLoader> {
    private final Provider<Context> contextProvider;
    private final Provider<PreviewCardRepository2> previewCardRepositoryProvider;

    public PlayerViewHolderMembersInjector(Provider<Context> contextProvider, Provider<PreviewCardRepository2> previewCardRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.previewCardRepositoryProvider = previewCardRepositoryProvider;
    }

    /**
     * Only wraps the providers; nothing is fetched until injectMembers runs.
     */
    public static MembersInjector<LinkPreviewLoader> create(Provider<Context> contextProvider, Provider<PreviewCardRepository2> previewCardRepositoryProvider) {
        return new PlayerViewHolderMembersInjector(contextProvider, previewCardRepositoryProvider);
    }

    @Override
    public void injectMembers(LinkPreviewLoader instance) {
        injectContext(instance, contextProvider.get());
        injectPreviewCardRepository(instance, previewCardRepositoryProvider.get());
    }

    public static void injectContext(LinkPreviewLoader instance, Context context) {
        instance.context = context;
    }

    public static void injectPreviewCardRepository(LinkPreviewLoader instance, PreviewCardRepository2 previewCardRepository) {
        // Assigns previewCardRepository2 directly, so that field must stay visible from this
        // package.
        instance.previewCardRepository2 = previewCardRepository;
    }
}
