/*
 * Declares three activity-launch callbacks; only the friend-account one takes arguments.
 */
package uk.co.valroro.disciple.core.deeplink

interface INavigationHandler {
    fun startMusicPagerActivity()
    fun startAccountActivity()
    fun startFriendAccountActivity(userId: Long?, requestFriendship: Boolean = false, badge : String? = null)
}
