package im.ene.toro;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

/** Stand-in (see {@link ToroPlayer}): helpers for list players. */
public final class ToroUtil {

    private ToroUtil() {
    }

    /**
     * The share of the player's view (0 to 1) that is visible inside its parent; 0 when the view
     * is not laid out or not attached to that parent.
     */
    public static float visibleAreaOffset(ToroPlayer player, ViewParent parent) {
        View view = player.getPlayerView();
        if (view == null || parent == null || view.getWidth() == 0 || view.getHeight() == 0) return 0f;
        Rect visible = new Rect();
        if (!view.getLocalVisibleRect(visible)) return 0f;
        return (float) (visible.width() * visible.height()) / (view.getWidth() * view.getHeight());
    }
}
