/*
 * Lists the shapes a shimmer placeholder can take, one constant per shape.
 */
package app.core.shared.ui.util.shape

/** The shape a shimmer placeholder draws: RECT draws nothing, the others fill the view. */
enum class ShimmerShape {
    RECT,
    CIRCLE,
    OVAL,
    ROUND_RECT
}
