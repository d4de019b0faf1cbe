/*
 * Turns a picked Uri into a FileSource, preferring a real filesystem path and otherwise a
 * DocumentFile wrapper or a private copy. resolvePath chooses by scheme and authority. Storage,
 * downloads and media document Uris are decoded from their document id and looked up through the
 * _data column by queryDataColumn. Drive documents and other content Uris are copied by
 * copyToTempFile, while Google Photos Uris give their last path segment. A null result means no
 * branch produced a source.
 */
package app.mediapicker

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.Context
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

import androidx.core.net.toUri

import androidx.documentfile.provider.DocumentFile
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

object FilePathResolver {

    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun resolvePath(context: Context, uri: Uri): FileSource? = when {
        // Any scheme other than exactly "content", such as file, is used as a plain path; a Uri
        // without a path gives null through ofPath.
        uri.scheme != ContentResolver.SCHEME_CONTENT -> FileSource.ofPath(uri.path)
        // DocumentProvider
        DocumentsContract.isDocumentUri(context, uri) -> when {
            // ExternalStorageProvider
            isExternalStorageDocument(uri) -> {
                val docId = DocumentsContract.getDocumentId(uri)
                // For example "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg"; only
                // the first two parts are read.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                // Only the primary volume becomes a path, the external storage directory plus the
                // part after the colon; any other volume gives null.
                if ("primary".equals(type, ignoreCase = true)) {
                    FileSource.ofPath(Environment.getExternalStorageDirectory().toString() + "/" + split[1]);
                } else null
            }

            // DownloadsProvider
            isDownloadsDocument(uri) -> {
                val id = DocumentsContract.getDocumentId(uri)
                when {
                    // A "raw:" id carries the path itself:
                    // "raw:/storage/emulated/0/Download/a.pdf" gives
                    // "/storage/emulated/0/Download/a.pdf".
                    id?.startsWith("raw:") == true -> {
                        FileSource.ofPath(id.substring(4))
                    }
                    else -> {
                        // Otherwise the id is read as a numeric row id and appended to each prefix
                        // in turn, so id 42 becomes the last segment of each downloads Uri.
                        val contentUriPrefixesToTry = arrayOf(
                            "content://downloads/public_downloads",
                            "content://downloads/my_downloads",
                            "content://downloads/all_downloads"
                        )
                        val possiblePaths = arrayListOf<String>()
                        for (contentUriPrefix in contentUriPrefixesToTry) {
                            // Any failure, such as an id that Long.valueOf rejects or a provider
                            // that refuses the query, only drops this prefix.
                            val path = try {
                                val contentUri =
                                    ContentUris.withAppendedId(contentUriPrefix.toUri(), java.lang.Long.valueOf(id))
                                queryDataColumn(context, contentUri, null, null)
                            } catch (e: Exception) {
                                null
                            }
                            if (path != null) {
                                possiblePaths.add(path)
                            }
                        }
                        // Every prefix is queried. The first in array order that returned a _data
                        // value wins, and if none did, the Uri is wrapped as a DocumentFile
                        // source.
                        val primaryPath = possiblePaths.firstOrNull()
                        if (primaryPath == null) {
                            FileSource.ofDocument(DocumentFile.fromSingleUri(context, uri))
                        } else {
                            FileSource.ofPath(primaryPath)
                        }
                    }
                }
            }
            isGoogleDriveUri(uri) -> {
                // The content is copied to a temporary file whose path is returned.
                FileSource.ofPath(copyToTempFile(context, uri))
            }

            // MediaProvider
            isMediaDocument(uri) -> {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // An id such as "image:31" names the table by its first part and the row by its
                // second, which becomes the _id selection argument.
                val type = split[0]

                // An unknown type leaves contentUri null, and the Uri is then returned as a
                // document source.
                val contentUri: Uri? = when (type) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> {
                        null
                    }
                }

                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])

                if (contentUri == null) {
                    FileSource.ofDocument(DocumentFile.fromSingleUri(context, uri))
                } else {
                    // With no matching row or an empty _data, ofPath gets null and the whole call
                    // returns null.
                    val path = queryDataColumn(context, contentUri, selection, selectionArgs);
                    FileSource.ofPath(path)
                }
            }
            else -> null
        }
        // Reached by non-document Uris whose scheme is exactly "content"; the result is a Google
        // Photos path segment or a temp copy's path.
        uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true) -> {
            FileSource.ofPath(getPathFromUri(context, uri))
        }
        uri.scheme.equals(ContentResolver.SCHEME_FILE, ignoreCase = true) -> {
            FileSource.ofPath(uri.path)
        }
        else -> null
    }

    /**
     * Streams the Uri's content into a new IMG_<random UUID>.jpg file in the app's external files
     * directory and returns its path. An IOException while opening or copying gives an empty
     * string. Each stream is closed in its own try, so a failure closing one still closes the
     * other.
     */
    private fun copyToTempFile(context: Context, uri: Uri): String {
        var path: String = "";
        var inputStream: InputStream? = null
        var bos: BufferedOutputStream? = null
        try {
            inputStream = context.contentResolver.openInputStream(uri);
            path = "${context.getExternalFilesDir(null)?.absolutePath}/IMG_${UUID.randomUUID()}.jpg"
            bos = BufferedOutputStream(FileOutputStream(path))

            // The copy runs in chunks of this size and stops when read returns -1 at end of
            // stream.
            val bufferSize = 20048
            inputStream!!.also {

                val buffers = ByteArray(bufferSize)
                var read = it.read(buffers)
                while (read > 0) {
                    bos.write(buffers, 0, read)
                    read = it.read(buffers)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            path = ""
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                bos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return path
    }

    /**
     * Asks the provider for only the _data column and returns its value from the first row, or
     * null for a null or empty cursor. A cursor that was obtained is closed in finally. Query
     * errors and a missing column from getColumnIndexOrThrow reach the caller.
     */
    private fun queryDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = MediaStore.MediaColumns.DATA
        val projection = arrayOf(column)

        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * For content Uris, returns the last path segment of a Google Photos Uri,
     * otherwise copies the content to a temporary file and returns its path.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true)) {
            // A Google Photos authority gives just the last path segment; any other content Uri is
            // copied to a temp file.
            return if (uri.isGooglePhotosUri) {
                uri.lastPathSegment
            } else {
                copyToTempFile(context, uri);
            }
        }
        return null
    }

    private fun isGoogleDriveUri(uri: Uri): Boolean = uri.authority == "com.google.android.apps.docs.storage"

    private fun isDownloadsDocument(uri: Uri): Boolean = uri.authority == "com.android.providers.downloads.documents"

    private fun isExternalStorageDocument(uri: Uri): Boolean = uri.authority == "com.android.externalstorage.documents"

    private val Uri.isGooglePhotosUri: Boolean
        get() = this.authority == "com.google.android.apps.photos.content"

    private fun isMediaDocument(uri: Uri): Boolean = uri.authority == "com.android.providers.media.documents"
}
