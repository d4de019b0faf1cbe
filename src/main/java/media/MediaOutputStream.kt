/*
 * Extends ByteArrayOutputStream so it can read back its own buffer and then free it.
 */
package media

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * The bytes of one media file, written in memory before an upload; the uploader reads them back
 * through inputStream() and release() gives the memory back once the file is sent.
 */
class MediaOutputStream : ByteArrayOutputStream() {

    /**
     * Wraps the live buffer up to count without copying; it locks like the parent's writes do.
     */
    @Synchronized
    fun inputStream(): InputStream = ByteArrayInputStream(buf, 0, count)

    /**
     * A stream taken earlier still reads the old array; later writes grow a new one.
     */
    @Synchronized
    fun release() {
        buf = ByteArray(0)
        count = 0
    }
}
