/*
 * Names the two relationship lists; their order matches the pager's tab positions.
 */
package uk.co.valroro.domain.friendsandfollowers

enum class FriendsListType {
    FOLLOWERS, FOLLOWING
}
