/*
 * Pairs a mutable follow mode (none, follow, unfollow) with an optional tag that cannot be
 * reassigned.
 */
package app.actionbar

data class FollowState(var mode: FollowAction,
                       val tag: String?
) {

    enum class FollowAction {
        NONE, FOLLOW, UNFOLLOW
    }


}
