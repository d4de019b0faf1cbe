/*
 * Lets an owner expose its view lifecycle and be told each ViewStage, so observers can bind to the
 * view's lifetime.
 */
package app.scope

import androidx.lifecycle.LifecycleOwner

/**
 * Follows the lifecycle of a view: dispatchEvent is called as the view enters a stage.
 */
interface LifecycleAware {
    /**
     * A function rather than a property, so a Fragment's own getViewLifecycleOwner implements it.
     */
    fun getViewLifecycleOwner(): LifecycleOwner

    fun dispatchEvent(stage: ViewStage)
}
