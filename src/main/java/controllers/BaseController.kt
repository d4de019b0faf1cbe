package controllers

/**
 * What every row of a comments list reports to its controller besides its own actions: the
 * author and hashtag taps of its text and the row leaving the screen.
 */
interface BaseController {

    fun onDetached()

    fun onUserClicked(userId: Long)

    fun onHashTagClicked(hashTag: String)
}
