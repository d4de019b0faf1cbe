package app.music.player;

/**
 * Returns a new holder on each call.
 */
public final class PlayerViewProvider implements fe.a_2 {
    public static PlayerViewHolder newInstance() {
        return new PlayerViewHolder();
    }
}
