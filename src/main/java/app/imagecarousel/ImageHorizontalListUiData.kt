package app.imagecarousel

import app.feed.posts.PostMedia

/**
 * What a horizontal image list shows: its media, and whether the page dots show (more than one
 * item).
 */
data class ImageHorizontalListUiData(
        val urls: List<PostMedia>,
        val showDots: Boolean
)
