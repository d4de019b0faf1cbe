/*
 * Constructs MentionControllerImpl directly. The override narrows the return type to the concrete
 * class, so callers of this type can reach public members such as isChooserShowing.
 */
package app.mentions.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import ui.widget.SelectionAwareEditText

class MentionControllerFactoryImpl : MentionControllerFactory {

    override fun create(context: Context, rootView: View, fragmentManager: FragmentManager, editText: SelectionAwareEditText): MentionControllerImpl {
        return MentionControllerImpl(context, rootView, fragmentManager, editText)
    }
}
