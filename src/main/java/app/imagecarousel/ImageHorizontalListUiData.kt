package app.imagecarousel

/**
 * The pages of an image list, and whether the dots show (more than one page).
 */
data class ImageHorizontalListUiData(
    val urls: List<String>,
    val showDots: Boolean
)
