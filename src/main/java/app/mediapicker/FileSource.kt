package app.mediapicker

import android.content.Context

sealed class FileSource {
    /**
     * Each source builds its own u0.a_2, from either a stream or a path.
     */
    abstract fun toDocumentFile(context: Context): u0.a_2?

    class DocumentFileSource(val document: t0.a_2) : FileSource() {
        override fun toDocumentFile(context: Context): u0.a_2? {
            // Null when the resolver gives no stream for the document.
            return context.contentResolver.openInputStream(document.b())?.let { u0.a_2(it) }
        }
    }

    class PathFileSource(val path: String) : FileSource() {
        override fun toDocumentFile(context: Context): u0.a_2? {
            return u0.a_2(path)
        }
    }

    companion object Factory {
        /**
         * Both factories pass null through, so callers get null rather than a source built on
         * null.
         */
        fun ofPath(url: String?): PathFileSource? = url?.let { PathFileSource(it) }
        fun ofDocument(doc: t0.a_2?): DocumentFileSource? = doc?.let { DocumentFileSource(it) }
    }
}
