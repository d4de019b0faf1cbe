/*
 * Takes a nullable share URL and tag; shareKey defaults to "top_bar_text".
 */
package app.actionbar

interface ShareUrlSource {

    fun setShareUrl(url: String?, tag: String?, shareKey: String = "top_bar_text")

}
