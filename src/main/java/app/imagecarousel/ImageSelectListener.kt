/*
 * A callback for image taps. The position indexes into images.
 */
package app.imagecarousel

import app.feed.posts.PostImageLink
import app.feed.posts.PostMedia

/**
 * Told when an image of a horizontal image list is tapped: the list's link, all its media and
 * the tapped position.
 */
interface ImageSelectListener {
    fun onImageClicked(link: PostImageLink, images: List<PostMedia>, position: Int)
}
