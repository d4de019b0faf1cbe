/*
 * Fragment shortcuts to the DiscipleApplication and its component. They all go through
 * requireActivity, so they throw IllegalStateException while the fragment is detached.
 */
package app.ext

import androidx.fragment.app.Fragment
import app.injection.AppComponent
import uk.co.valroro.application.DiscipleApplication

fun Fragment.getAppComponent(): AppComponent {
    return (requireActivity().application as DiscipleApplication).component
}

fun Fragment.getDiscipleApplication(): DiscipleApplication {
    return requireActivity().applicationContext as DiscipleApplication
}

fun fragmentDiscipleApplication(fragment: Fragment): DiscipleApplication = fragment.getDiscipleApplication()

@get:JvmName("discipleApplicationOf")
val Fragment.discipleApplication: DiscipleApplication
    get() = getDiscipleApplication()
