/*
 * Describes one menu entry; DotMenuPresenter lists it only when showTitle or showIcon is true.
 */
package dotmenu

/**
 * One item of a dot menu; title, when given, stands in place of the action's own title.
 */
data class DotMenuItem(
    val action: DotMenuAction,
    val showTitle: Boolean,
    val showIcon: Boolean,
    val title: String? = null,
    val iconName: String? = null
) {
    /**
     * Computed on every read, falling back to the action's title only when title is null.
     */
    val label: String
        get() = title ?: action.title
}
