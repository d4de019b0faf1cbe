package app.ext

import android.content.Context
import androidx.fragment.app.Fragment
import uk.co.valroro.application.DiscipleApplication

/** The application of a context given as an argument. */
fun getDiscipleApplication(context: Context): DiscipleApplication = context.getDiscipleApplication()

/** The application of the activity a fragment is attached to. */
fun getDiscipleApplication(fragment: Fragment): DiscipleApplication =
    fragment.requireContext().getDiscipleApplication()

/** The application under its short name, for a context given as an argument. */
fun getApp(context: Context): DiscipleApplication = context.getDiscipleApplication()
