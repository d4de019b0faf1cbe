package account.header

interface AuthorWidgetListener {
    /**
     * Most callbacks default to no-ops, so implementers override only the buttons they show.
     */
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

    /**
     * These two have no default, so every implementer must handle following and avatar taps.
     */
    fun onFollowingClicked(authorWidgetVM: AccountViewModel)

    fun onAvatarClicked(authorWidgetVM: AccountViewModel)
}
