/*
 * Wraps a resolved file as either a filesystem path or a DocumentFile, and either kind can build
 * an ExifInterface. The nullable factories let resolvePath pass null results straight through.
 */
package app.mediapicker

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import androidx.exifinterface.media.ExifInterface

sealed class FileSource {
    /**
     * Each source builds its own ExifInterface, from either a stream or a path.
     */
    abstract fun toDocumentFile(context: Context): ExifInterface?

    class DocumentFileSource(val document: DocumentFile) : FileSource() {
        override fun toDocumentFile(context: Context): ExifInterface? {
            // The stream is opened through the content resolver and closed by use. A null stream
            // gives null.
            return context.contentResolver.openInputStream(document.uri)?.use { ExifInterface(it) }
        }
    }

    class PathFileSource(val path: String) : FileSource() {
        override fun toDocumentFile(context: Context): ExifInterface? {
            return ExifInterface(path)
        }
    }

    companion object Factory {
        fun ofPath(url: String?): PathFileSource? = url?.let { PathFileSource(it) }
        fun ofDocument(doc: DocumentFile?): DocumentFileSource? = doc?.let { DocumentFileSource(it) }
    }
}
