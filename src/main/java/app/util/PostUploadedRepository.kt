/*
 * Looks up the InputMethodManager among the context's system services and casts the result; the
 * object keeps no state.
 */
package app.util

import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Reaches the system's input method (soft keyboard) service.
 */
object PostUploadedRepository {

    fun getInputMethodManager(context: Context): InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
