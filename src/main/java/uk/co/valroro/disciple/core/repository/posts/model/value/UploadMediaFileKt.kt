@file:JvmName("UploadMediaFileKt")

package uk.co.valroro.disciple.core.repository.posts.model.value

// True if any file is something other than a GIF.
fun List<UploadMediaFile>.hasLazyMedia(): Boolean {
    // GIFs are referenced by giphyId only, so they need no file or stream loaded.
    return this.any { it.type != UploadMediaFileType.GIF }
}
