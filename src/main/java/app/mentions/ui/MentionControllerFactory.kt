/*
 * Builds a MentionController bound to one root view, fragment manager and SelectionAwareEditText,
 * so callers depend only on the interface.
 */
package app.mentions.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import ui.widget.SelectionAwareEditText

interface MentionControllerFactory {

    fun create(context : Context, rootView : View, fragmentManager : FragmentManager, editText : SelectionAwareEditText) :MentionController
}
