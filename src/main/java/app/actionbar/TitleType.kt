/*
 * Title modes assigned to toolbarTitleType; FORCE_TEXT is the constructor default.
 */
package app.actionbar

enum class TitleType {
    TRY_IMAGE_FIRST,
    FORCE_TEXT
}
