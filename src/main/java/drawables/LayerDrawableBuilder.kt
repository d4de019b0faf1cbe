/*
 * Collects up to three drawables through chained setters and turns them into a StateListDrawable
 * in build.
 */
package drawables

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/**
 * Joins one drawable per view state into a state list: the disabled one for a disabled view, the
 * selected one for a selected, checked or pressed view, the normal one otherwise.
 */
class LayerDrawableBuilder {

    private var normal: Drawable? = null
    private var selected: Drawable? = null
    private var disabled: Drawable? = null

    /**
     * Setters can be called again, and the last call wins; build reads whatever is set at that
     * moment.
     */
    fun normal(drawable: Drawable) = apply { normal = drawable }

    fun selected(drawable: Drawable) = apply { selected = drawable }

    fun disabled(drawable: Drawable) = apply { disabled = drawable }

    /**
     * A StateListDrawable uses the first state set that matches, so the order of addState decides
     * precedence: a disabled, pressed view shows the disabled drawable.
     */
    fun build(): Drawable = StateListDrawable().apply {
        // The negated attribute matches only when the view is not enabled.
        disabled?.let { addState(intArrayOf(-android.R.attr.state_enabled), it) }
        selected?.let {
            addState(intArrayOf(android.R.attr.state_selected), it)
            addState(intArrayOf(android.R.attr.state_checked), it)
            addState(intArrayOf(android.R.attr.state_pressed), it)
        }
        // An empty state set matches every view, so it goes last as the fallback; with no normal
        // drawable, a view in no listed state draws nothing.
        normal?.let { addState(intArrayOf(), it) }
    }
}
