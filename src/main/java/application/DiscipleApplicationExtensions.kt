package application

import android.content.Context
import app.ext.getDiscipleApplication
import uk.co.valroro.application.DiscipleApplication

/** The application of the screen it is read in. */
val Context.discipleApplication: DiscipleApplication
    get() = getDiscipleApplication()
