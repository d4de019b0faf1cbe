/*
 * Declares one callback per deep-link destination. Most take a shareable flag that defaults to
 * false. openPremium, openOneFeed and openLanding need that flag passed explicitly, and
 * openFriendsAndFollowersFollowers takes no arguments. openArchive and openMusicTrack default
 * their ids to -1, and openArchive defaults its folder to an empty string.
 */
package uk.co.valroro.disciple.core.deeplink

interface IDeepLinkHandler {
    /**
     * shareable comes first with a default, but streamKey has none, so a caller passing only the
     * stream key must name it.
     */
    fun openLive(shareable: Boolean = false, streamKey: String?)
    fun openPost(postId: String, shareable: Boolean = false)
    fun openComment(postId: String, commentId: String, shareable: Boolean = false)
    fun openPremium(shareable: Boolean)
    fun openGroup(groupId: String, shareable: Boolean = false)
    fun openGroupImmersive(groupId: String, shareable: Boolean = false)
    fun openGroupDashboard(shareable: Boolean = false)
    fun openEvents(shareable: Boolean = false)
    fun openEvent(eventId: Long, shareable: Boolean = false)
    fun openArchive(archiveId: Long = -1, folder: String = "", shareable: Boolean = false)
    fun openMusicTrack(trackId: Long = -1, shareable: Boolean = false)
    fun openArticle(articleId: Long, shareable: Boolean = false)
    fun openFM(fmId: Int, shareable: Boolean = false)
    fun openFMConversation(conversationId: Long, shareable: Boolean = false)
    fun openMembersDirectory(shareable: Boolean = false)
    fun openMembersSearch(query: String, shareable: Boolean = false)
    fun openOneFeed(shareable: Boolean)
    fun openSearch(query: String, shareable: Boolean = false)
    fun openLanding(shareable: Boolean)
    fun openFriendsAndFollowersFollowers()
    fun openWebView(url: String, shareable: Boolean = false)
}
