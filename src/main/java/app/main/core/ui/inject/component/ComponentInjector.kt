/*
 * Looks up a fragment's AppComponent through the getAppComponent extension.
 */
package app.main.core.ui.inject.component

import androidx.fragment.app.Fragment
import app.ext.getAppComponent
import app.injection.AppComponent

/** The injector of a screen. */
object ComponentInjector {
    fun componentFor(fragment: Fragment): AppComponent = fragment.getAppComponent()
}
