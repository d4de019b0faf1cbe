/*
 * Holds the draft's link in a plain field and its preview in LiveData, so only the preview can be
 * observed.
 */
package draft

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * What a comment being written holds besides its text and attachments: the link found in it and
 * that link's preview.
 */
class CommentDraft {

    private var url: String? = null

    private val linkPreview = MutableLiveData<LinkPreviewData>()

    fun getUrl(): String? = url

    fun setUrl(url: String?) {
        this.url = url
    }

    /**
     * Hands out the mutable LiveData itself, so callers can set the preview directly; linkPreview
     * exposes the same object read-only.
     */
    fun getLinkPreview(): MutableLiveData<LinkPreviewData> = linkPreview

    fun setLinkPreview(linkPreviewData: LinkPreviewData?) {
        // Uses setValue, so it must run on the main thread; passing null clears the preview for
        // observers.
        linkPreview.value = linkPreviewData
    }

    /** The preview, as the link widget of the input shows it. */
    fun linkPreview(): LiveData<LinkPreviewData> = linkPreview

    /** Drops the link and its preview from the comment. */
    fun removeLink() {
        // Clears the url and the preview together, so no preview is left behind for a removed
        // link.
        url = null
        linkPreview.value = null
    }
}
