/*
 * Menu-button modes that bindThreeDots uses to hide, show or wire the button.
 */
package app.actionbar

enum class ThreeDotsMode {
    NONE,
    FRIEND_PROFILE,
    USER_PROFILE,
    WEB_VIEW
}
