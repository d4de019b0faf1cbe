package app.actionbar

/**
 * Receives the new follow status as a single true or false flag.
 */
interface FollowChangeListener {
    fun onFollowChanged(status: Boolean) {}

    /** Told by the application when the screen comes back, and whether from the background. */
    fun onApplicationResumed(comingFromBackground: Boolean) {}
}
