/*
 * Copies the content behind a URI into the app's cache directory and returns a file URI string for
 * the copy, or null when the source can't be opened or the target name would leave the cache
 * folder.
 */
package app.mediapicker

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import com.amazonaws.util.IOUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * This class cache a given Uri to local cache folder
 */
class CachedUriProvider(val context: Context) : CachedUriSource {

    override fun getCachedUri2(oldUri: String?): String? {
        var pfd: ParcelFileDescriptor? = null
        val uri = Uri.parse(oldUri)
        try {
            pfd = context.contentResolver.openFileDescriptor(uri, "r", null)
            if (pfd == null) {
                return null
            }
            val cacheDir = context.cacheDir
            // The target name comes from queryDisplayName on the source URI, and FileOutputStream
            // truncates any earlier file of that name, so a later copy replaces it.
            val cachedFile = File(cacheDir, context.contentResolver.queryDisplayName(uri))
            // Canonical paths resolve any .. segments in the name, and the appended separator
            // stops a sibling folder such as cache2 from passing the prefix check.
            if (!cachedFile.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                Log.d("CachedUriProvider", "Failed to getCachedUri($oldUri): file name outside cache folder")
                return null
            }
            FileInputStream(pfd.fileDescriptor).use { fileInputStream ->
                FileOutputStream(cachedFile).use { fileOutputStream ->
                    IOUtils.copy(fileInputStream, fileOutputStream)
                }
            }
            return Uri.fromFile(cachedFile).toString()
        } catch (e: FileNotFoundException) {
            Log.d("CachedUriProvider", "Failed to getCachedUri($oldUri)", e)
        }
        return null
    }

}
