/*
 * Wraps a mailto send intent in a chooser, filling missing subject, body or title with empty
 * strings. Also reads the MediaStore data column for a content URI, returning an empty string when
 * that lookup fails in any way.
 */
package app.mediapicker

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

object EmailIntentHelper {
  fun createEmailIntent(
      email: String,
      subject: String?,
      body: String?,
      chooserTitle: String?
  ): Intent {
    // Uri.fromParts encodes the address as the scheme-specific part, so the caller does not escape
    // it.
    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject ?: "")
    emailIntent.putExtra(Intent.EXTRA_TEXT, body ?: "")
    return Intent.createChooser(emailIntent, chooserTitle ?: "")
  }

  fun getFilePathFromUri(context: Context, contentUri: Uri): String {
    var result = ""
    var cursor: Cursor? = null
    try {
      val proj = arrayOf(MediaStore.Images.Media.DATA)
      cursor = context.contentResolver.query(contentUri, proj, null, null, null)
      // A null cursor fails the !! here, and an empty cursor makes getString throw below; the
      // catch turns both into an empty result.
      val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
      cursor.moveToFirst()
      result = cursor.getString(column_index)

    } catch (e: Throwable) {
      result = ""
    } finally {
      if (cursor != null) {
        cursor.close()
      }
    }
    return result
  }
}
