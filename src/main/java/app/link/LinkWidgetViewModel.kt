/*
 * Holds a post's link preview in LiveData so views can observe it, and passes taps to an optional
 * listener along with the model itself.
 */
package app.link

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Told when a post's link preview is tapped.
 */
interface ContentListener {
    fun onLinkClicked(linkWidgetVM: LinkWidgetViewModel)
}

/**
 * A post's link preview: title, description, image and the address it opens.
 */
data class LinkViewItem(
    val title: String,
    val description: String,
    val imageUrl: String,
    val url: String
) {
    fun title(): String = title

    fun imageUrl(): String = imageUrl

    fun url(): String = url
}

/**
 * Holds the link a wall post shows; a tap goes to the listener with this model.
 */
class LinkWidgetViewModel(private val listener: ContentListener? = null) {

    val linkData = MutableLiveData<LinkViewItem>()

    /**
     * Reads and writes go straight through linkData, so setting link notifies its observers.
     */
    var link: LinkViewItem?
        get() = linkData.value
        set(value) {
            // LiveData's setValue must run on the main thread.
            linkData.value = value
        }

    fun linkData(): LiveData<LinkViewItem> = linkData

    fun onClicked() {
        // Does nothing when the model was built without a listener.
        listener?.onLinkClicked(this)
    }
}
