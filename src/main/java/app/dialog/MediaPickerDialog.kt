/*
 * Builds the themed media picker dialog for this activity, one row per requested MediaSource;
 * EnumSet iterates in enum declaration order, so rows follow that order rather than the caller's.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import app.mediapicker.PermissionRequester
import app.theme.ThemeManager
import ui.style.customTheme
import java.util.EnumSet

fun Activity.createMediaPickerDialog(items: EnumSet<MediaSource>): Dialog {
    val theme: ThemeManager = this.customTheme()
    val permissionHelper: PermissionRequester = PermissionRequester()
    val dialogBuilder = MediaPickerListDialog(this, theme, permissionHelper)
    val factory = MediaItem2.Factory(this)
    return dialogBuilder.buildDialog(items.map { i -> factory.create(i) })
}
