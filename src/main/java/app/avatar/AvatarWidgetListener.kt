/*
 * Receives the avatar view model whenever its requestRefresh forwards a click.
 */
package app.avatar

interface AvatarWidgetListener {
    fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel)
}
