/*
 * Describes one media upload tagged by UploadMediaFileType, whose factories fill only that type's
 * fields. baos() runs the supplied lambda on first use and caches the stream in _baos, and
 * freeBaos() releases and clears it, so a later baos() call rebuilds it.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

import media.MediaOutputStream as MediaByteStream
import java.io.File

data class UploadMediaFile(
    val type: UploadMediaFileType,
    val file: File?,
    val fileName: String?,
    val baosLazyInit: () -> MediaByteStream?,
    val giphyId: String?,
    val livestreamId: String?
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    var _baos: MediaByteStream? = null

    fun baos(): MediaByteStream? {
        // A null result leaves the cache empty, so the lambda runs again next call.
        if (_baos == null) {
            _baos = baosLazyInit()
        }

        return _baos
    }

    fun freeBaos() {
        _baos?.release()
        _baos = null
    }

    companion object {
        fun createVideo(file: File): UploadMediaFile {
            return UploadMediaFile(UploadMediaFileType.VIDEO, file, null, { null }, null, null)
        }

        fun createImage(fileName: String, baos: () -> MediaByteStream?): UploadMediaFile {
            return UploadMediaFile(UploadMediaFileType.IMAGE, null, fileName, baos, null, null)
        }

        fun createGif(giphyId: String): UploadMediaFile {
            return UploadMediaFile(UploadMediaFileType.GIF, null, null, { null }, giphyId, null)
        }

        fun createLiveStream(streamId: String): UploadMediaFile {
            return UploadMediaFile(UploadMediaFileType.LIVESTREAM, null, null, { null }, null, streamId)
        }
    }


}
