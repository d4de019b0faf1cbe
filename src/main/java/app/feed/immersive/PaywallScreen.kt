/*
 * Opens the paywall and moves a list back to its start.
 */
package app.feed.immersive

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.mediapicker.DefaultNavigationHandler

/**
 * Opens the paywall from a locked post's page; the page goes back to its top behind it.
 */
object PaywallScreen {
    /**
     * If the context is not a FragmentActivity, nothing opens, but the list still scrolls to
     * position 0.
     */
    fun open(context: Context, layoutManager: LinearLayoutManager) {
        (context as? FragmentActivity)?.let { DefaultNavigationHandler(it).openPayWallV2(false) }
        layoutManager.scrollToPosition(0)
    }
}
