/*
 * Keeps the list's media and link, publishes them through uiData, and remembers the selected page
 * across updates. Taps go back to the listener together with the current media and link. isActive
 * is a flag that the screen sets through setFlag.
 */
package app.imagecarousel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia

/**
 * A horizontal list of a post's or comment's images: the media shown, the page selected, and the
 * taps passed to the listener.
 */
class ImageHorizontalListViewModel(private val listener: ImageSelectListener) {

    /**
     * Private and mutable, so only updateMedia can publish. Views observe the read-only uiData.
     */
    private val uiState = MutableLiveData<ImageHorizontalListUiData>()
    val uiData: LiveData<ImageHorizontalListUiData> = uiState

    /**
     * Starts empty, so count is 0 and selectItem passes an empty list until the first updateMedia.
     */
    private var media: List<PostMedia> = emptyList()
    /**
     * A default link until the first updateMedia replaces it.
     */
    private var link = PostImageLink()

    /** The page shown; kept here so new data keeps it. */
    var selectedPosition: Int = 0

    /**
     * Counts the media from the last update, not the items in the last published uiData.
     */
    val count: Int
        get() = media.size

    /**
     * Shows the media; without [autoscroll] the list goes back to its first page.
     */
    fun updateMedia(media: List<PostMedia>, link: PostImageLink, autoscroll: Boolean) {
        this.media = media
        this.link = link
        // The selected page survives only with autoscroll and only while it still fits. For
        // example, page 3 stays on 3 when five new items come in, but goes to 0 when two items
        // come in, since 3 >= 2.
        if (!autoscroll || selectedPosition >= media.size) {
            selectedPosition = 0
        }
        // Setting the value directly means this must run on the main thread. showDots is false for
        // zero or one item and true from two items on.
        uiState.value = ImageHorizontalListUiData(media, media.size > 1)
    }

    /**
     * Passes index as given, together with the current link and media, so the listener can open
     * the whole set at the tapped item.
     */
    fun selectItem(index: Int) {
        listener.onImageClicked(link, media, index)
    }

    /**
     * Gives the same value as count.
     */
    fun imageCount(): Int = count

    /**
     * Whether the screen that shows the list is in front.
     */
    var isActive: Boolean = true
        /**
         * Only setFlag changes it from outside. It starts as true.
         */
        private set

    fun setFlag(flag: Boolean) {
        isActive = flag
    }
}
