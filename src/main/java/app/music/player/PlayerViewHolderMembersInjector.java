package app.music.player;

import android.content.Context;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2;

/**
 * Sets the fields directly; they must stay non-private.
 */
public final class PlayerViewHolderMembersInjector implements MembersInjector<PlayerViewHolder> {
    public static void injectContext(PlayerViewHolder instance, Context context) {
        instance.context = context;
    }

    public static void injectPreviewCardRepository(PlayerViewHolder instance, PreviewCardRepository2 previewCardRepository) {
        instance.previewCardRepository = previewCardRepository;
    }
}
