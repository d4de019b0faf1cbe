package draft

import androidx.lifecycle.MutableLiveData

/**
 * What a comment being written holds besides its text and attachments: the link found in it and
 * that link's preview.
 */
class CommentDraft {

    private var url: String? = null

    private val linkPreview = MutableLiveData<LinkPreviewData?>()

    fun getUrl(): String? = url

    fun setUrl(url: String?) {
        this.url = url
    }

    fun getLinkPreview(): MutableLiveData<LinkPreviewData?> = linkPreview

    fun setLinkPreview(linkPreviewData: LinkPreviewData?) {
        linkPreview.value = linkPreviewData
    }
}
