package app.imagecarousel

import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia

/**
 * Told when an image of a list is tapped, with the whole list and the tapped index.
 */
interface ImageSelectListener {
    fun onImageClicked(image: PostImageLink, images: List<PostMedia>, index: Int)

    fun onImageListReset() {}
}
