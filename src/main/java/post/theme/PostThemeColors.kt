/*
 * Resolves three color keys (post_tint, post_text, post_background) into fixed Int values when the
 * object is built. Each property calls contextComponent().color on the given Context, so the
 * values are read once and held for the object's lifetime. Many properties share a key, so all
 * properties for one key hold the same color.
 */
package post.theme

import android.content.Context
import ui.style.contextComponent

class PostThemeColors(context: Context) {
    /**
     * tint1 through tint4 all resolve post_tint, so they are equal to each other.
     */
    val tint1: Int = context.contextComponent().color("post_tint")
    val tint2: Int = context.contextComponent().color("post_tint")
    val text1: Int = context.contextComponent().color("post_text")
    val text2: Int = context.contextComponent().color("post_text")
    val background1: Int = context.contextComponent().color("post_background")
    val text3: Int = context.contextComponent().color("post_text")
    val tint3: Int = context.contextComponent().color("post_tint")
    val background2: Int = context.contextComponent().color("post_background")
    val text4: Int = context.contextComponent().color("post_text")
    val text5: Int = context.contextComponent().color("post_text")
    val text6: Int = context.contextComponent().color("post_text")
    val background3: Int = context.contextComponent().color("post_background")
    val tint4: Int = context.contextComponent().color("post_tint")
    val background4: Int = context.contextComponent().color("post_background")
}
