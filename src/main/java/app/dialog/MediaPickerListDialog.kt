/*
 * Shows picker items in a ListView inside a titled dialog; tapping a row asks for that item's
 * permissions under its request code, then closes the dialog.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.widget.ArrayAdapter
import android.widget.ListView
import app.mediapicker.PermissionRequester
import app.theme.ThemeManager
import uk.co.valroro.dadaf.R

class MediaPickerListDialog(val activity: Activity, val customTheme: ThemeManager, val permissionHelper: PermissionRequester) {

    /**
     * Replaceable so another ListView can be supplied; the default binds the items through the
     * simple list item layout.
     */
    var listBuilder: (models: List<MediaItem2>) -> ListView = { listItems: List<MediaItem2> ->
        ListView(activity).apply {
            adapter = ArrayAdapter<MediaItem2>(activity, R.layout.dialog_simple_list_item, listItems)
        }
    }

    fun buildDialog(models: List<MediaItem2>): Dialog {
        val list = listBuilder(models)
        list.setDivider(ColorDrawable(customTheme.getColorByName("post_text")))
        val dialog = activity.buildDialog(activity.getString(R.string.media_select), list)
        // Set after the dialog exists because the handler dismisses it; a row that is not a
        // MediaItem2 only dismisses.
        list.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position)
            if (item is MediaItem2) permissionHelper.requestPermissions(activity, item.permissions.toMutableList(), item.requestCode)
            dialog.dismiss()
        }
        return dialog
    }

}
