/*
 * Provider that builds a new LinkPreviewLoader on every get, filling its context and preview-card
 * repository through the static setters of PlayerViewHolderMembersInjector.
 */
package app.music.player;

import android.content.Context;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2;

/**
 * Implements the raw Provider type, so get returning LinkPreviewLoader is a covariant override of
 * a method returning Object.
 */
public final class PlayerViewProvider implements Provider {
    private final Provider<Context> contextProvider;
    private final Provider<PreviewCardRepository2> previewCardRepositoryProvider;

    public PlayerViewProvider(Provider<Context> contextProvider, Provider<PreviewCardRepository2> previewCardRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.previewCardRepositoryProvider = previewCardRepositoryProvider;
    }

    @Override
    public LinkPreviewLoader get() {
        // Each call fetches fresh values from both providers before returning the new loader.
        LinkPreviewLoader instance = newInstance();
        PlayerViewHolderMembersInjector.injectContext(instance, contextProvider.get());
        PlayerViewHolderMembersInjector.injectPreviewCardRepository(instance, previewCardRepositoryProvider.get());
        return instance;
    }

    public static PlayerViewProvider create(Provider<Context> contextProvider, Provider<PreviewCardRepository2> previewCardRepositoryProvider) {
        return new PlayerViewProvider(contextProvider, previewCardRepositoryProvider);
    }

    public static LinkPreviewLoader newInstance() {
        return new LinkPreviewLoader();
    }
}
