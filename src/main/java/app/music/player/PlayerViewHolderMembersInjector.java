package app.music.player;

import android.content.Context;

import mc.a_2;

import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2;

/**
 * Sets the fields directly; they must stay non-private.
 */
public final class PlayerViewHolderMembersInjector implements a_2<PlayerViewHolder> {
    public static void injectContext(PlayerViewHolder instance, Context context) {
        instance.context = context;
    }

    public static void injectPreviewCardRepository(PlayerViewHolder instance, PreviewCardRepository2 previewCardRepository) {
        instance.previewCardRepository = previewCardRepository;
    }
}
