package app.link

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Told when a comment's link preview is tapped.
 */
interface LinkWidgetListener {
    fun onLinkWidgetAttached(linkWidgetVM: LinkWidgetVM)
}

/**
 * A comment's link preview; image is the preview image's address.
 */
data class LinkWidgetItem(
    val title: String,
    val description: String,
    val image: String,
    val url: String?
) {
    val imageUrl: String
        get() = image
}

/**
 * Holds the link a comment shows; a tap goes to the listener with this model.
 */
class LinkWidgetVM(private val listener: LinkWidgetListener? = null) {

    val linkData = MutableLiveData<LinkWidgetItem>()

    var link: LinkWidgetItem?
        get() = linkData.value
        set(value) {
            linkData.value = value
        }

    fun linkPreview(): LiveData<LinkWidgetItem> = linkData

    fun openLink() {
        listener?.onLinkWidgetAttached(this)
    }
}
