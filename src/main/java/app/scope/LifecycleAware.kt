package app.scope

import androidx.lifecycle.LifecycleOwner

/**
 * Follows the lifecycle of a view: dispatchEvent is called as the view enters a stage.
 */
interface LifecycleAware {
    val viewLifecycleOwner: LifecycleOwner

    fun dispatchEvent(stage: ViewStage)
}
