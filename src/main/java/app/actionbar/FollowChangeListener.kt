package app.actionbar

/**
 * Receives the new follow status as a single true or false flag.
 */
interface FollowChangeListener {
    fun onFollowChanged(status: Boolean)
}
