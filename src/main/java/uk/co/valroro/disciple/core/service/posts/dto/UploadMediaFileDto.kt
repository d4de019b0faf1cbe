/*
 * Describes one media upload: its kind plus nullable file, name, stream and giphyId sources.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import media.MediaOutputStream
import java.io.File

data class UploadMediaFileDto(
        val type: UploadMediaFileTypeDto,
        val file: File?,
        val fileName: String?,
        val baos: MediaOutputStream?,
        val giphyId: String?
)
