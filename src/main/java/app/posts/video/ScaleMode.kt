package app.posts.video

/**
 * Offers two scaling modes, Crop or Fit, which PostActionsViewModel keeps as mode.
 */
enum class ScaleMode {
    Crop, Fit
}
