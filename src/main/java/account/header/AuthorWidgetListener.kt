/*
 * Routes header clicks for an account to overridable callbacks, all written as default methods so
 * an implementer overrides only what it handles. Each call passes the AccountViewModel along a
 * chain of same-argument forwards until it reaches an empty method, and overriding any link
 * intercepts every call that passes through it. For example, onAvatarClick goes to
 * onAvatarClicked, then onAuthorClicked and onAuthorClick, and ends in onAccountClick.
 */
package account.header

interface AuthorWidgetListener {
    fun onAcceptRequestClicked(authorWidgetVM: AccountViewModel) {}
    fun onAddFriendClicked(authorWidgetVM: AccountViewModel) {}
    fun onCancelRequestClicked(authorWidgetVM: AccountViewModel) {}
    fun onIgnoreRequestClicked(authorWidgetVM: AccountViewModel) {}
    fun onFollowClicked(authorWidgetVM: AccountViewModel) {}
    fun onSendMessageClicked(authorWidgetVM: AccountViewModel) {}
    fun onIgnoreMessagesClicked(authorWidgetVM: AccountViewModel) {}
    fun onThreeDotsClicked(authorWidgetVM: AccountViewModel) {}
    fun onFriendsClicked(authorWidgetVM: AccountViewModel) {}
    fun onFollowersClicked(authorWidgetVM: AccountViewModel) {}

    fun onFollowingClicked(authorWidgetVM: AccountViewModel) {}

    /**
     * Forwards into the author chain, so overriding onAuthorClicked, onAuthorClick or
     * onAccountClick also catches avatar taps unless this method is itself overridden.
     */
    fun onAvatarClicked(authorWidgetVM: AccountViewModel) = onAuthorClicked(authorWidgetVM)

    /**
     * The header's actions under the names AccountViewModel calls; each goes on to the callback
     * the screens implement.
     */
    fun onAcceptRequest(authorWidgetVM: AccountViewModel) = onAcceptFriendRequestClicked(authorWidgetVM)
    fun onAddAsFriend(authorWidgetVM: AccountViewModel) = onSendFriendRequestClicked(authorWidgetVM)
    fun onAvatarClick(authorWidgetVM: AccountViewModel) = onAvatarClicked(authorWidgetVM)
    fun onCancelRequest(authorWidgetVM: AccountViewModel) = onCancelFriendRequestClicked(authorWidgetVM)
    fun onFollow(authorWidgetVM: AccountViewModel) = onFollowClicked(authorWidgetVM)
    fun onShowFollowers(authorWidgetVM: AccountViewModel) = onFollowersClicked(authorWidgetVM)
    fun onShowFollowings(authorWidgetVM: AccountViewModel) = onFollowingClicked(authorWidgetVM)
    fun onIgnoreRequest(authorWidgetVM: AccountViewModel) = onIgnoreFriendRequestClicked(authorWidgetVM)
    fun onBlock(authorWidgetVM: AccountViewModel) = onBlockClicked(authorWidgetVM)
    /**
     * onIgnoreMessages ends in onUnfriendClicked rather than onIgnoreMessagesClicked, so
     * overriding onIgnoreMessagesClicked does not catch it.
     */
    fun onIgnoreMessages(authorWidgetVM: AccountViewModel) = onUnfriendClicked(authorWidgetVM)
    fun onSendMessage(authorWidgetVM: AccountViewModel) = onMessageClicked(authorWidgetVM)
    fun onUnfollow(authorWidgetVM: AccountViewModel) = onUnfollowClicked(authorWidgetVM)

    /** The names the profile screens override. */
    fun onAcceptFriendRequestClicked(authorWidgetVM: AccountViewModel) = onAcceptRequestClicked(authorWidgetVM)
    fun onSendFriendRequestClicked(authorWidgetVM: AccountViewModel) = onAddFriendClicked(authorWidgetVM)
    fun onCancelFriendRequestClicked(authorWidgetVM: AccountViewModel) = onCancelRequestClicked(authorWidgetVM)
    fun onIgnoreFriendRequestClicked(authorWidgetVM: AccountViewModel) = onIgnoreRequestClicked(authorWidgetVM)
    /**
     * onMessageClicked and onMessageAuthorClick chain into onSendMessageClicked, so onSendMessage
     * passes through all three; overriding an earlier link stops the later ones unless the
     * override calls super.
     */
    fun onMessageClicked(authorWidgetVM: AccountViewModel) = onMessageAuthorClick(authorWidgetVM)
    fun onMessageAuthorClick(authorWidgetVM: AccountViewModel) = onSendMessageClicked(authorWidgetVM)
    fun onAuthorClicked(authorWidgetVM: AccountViewModel) = onAuthorClick(authorWidgetVM)
    fun onAuthorClick(authorWidgetVM: AccountViewModel) = onAccountClick(authorWidgetVM)
    /**
     * Terminal no-ops: a call routed here does nothing unless the implementer overrides it.
     */
    fun onAccountClick(authorWidgetVM: AccountViewModel) {}
    fun onBlockClicked(authorWidgetVM: AccountViewModel) {}
    fun onUnfollowClicked(authorWidgetVM: AccountViewModel) {}
    fun onStartConversationClicked(authorWidgetVM: AccountViewModel) {}
    fun onUnfriendClicked(authorWidgetVM: AccountViewModel) {}
}
