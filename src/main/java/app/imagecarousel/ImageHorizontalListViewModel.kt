package app.imagecarousel

import androidx.lifecycle.MutableLiveData
import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia

/**
 * A post's or comment's images; the selected page survives rebinding, and a tap goes to the
 * listener with the whole list.
 */
class ImageHorizontalListViewModel(private val listener: ImageSelectListener? = null) {

    val uiData = MutableLiveData<ImageHorizontalListUiData>()

    var selectedPosition: Int = 0

    /**
     * Whether the screen that shows the list is in front.
     */
    var isActive: Boolean = true
        private set

    private var media: List<PostMedia> = emptyList()

    private var imageLink = PostImageLink()

    val count: Int
        get() = media.size

    fun imageCount(): Int = count

    /**
     * A new list, or autoscroll, starts again at the first page.
     */
    fun updateMedia(media: List<PostMedia>, imageLink: PostImageLink, autoscroll: Boolean) {
        if (autoscroll || media != this.media) {
            selectedPosition = 0
        }
        this.media = media
        this.imageLink = imageLink
        uiData.value = ImageHorizontalListUiData(media.map { it.url }, media.size > 1)
    }

    fun selectItem(index: Int) {
        listener?.onImageClicked(imageLink, media, index)
    }

    fun setFlag(flag: Boolean) {
        isActive = flag
    }
}
