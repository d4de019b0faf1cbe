package app.music.player;

import javax.inject.Provider;

/**
 * Returns a new holder on each call.
 */
public final class PlayerViewProvider implements Provider {
    public static PlayerViewHolder newInstance() {
        return new PlayerViewHolder();
    }
}
