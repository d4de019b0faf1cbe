/*
 * Immutable pair of share title and link. Each with-method returns a copy with one field replaced,
 * and the companion reads the title from a string resource.
 */
package invite

import android.content.Context

import uk.co.valroro.dadaf.R

data class InviteModel(val title: String = "", val link: String = "") {

    fun withShareText(context: Context) = InviteModel(title = ShareTextProvider.getShareText(context), link = link)
    fun withLink(link: String) = InviteModel(title = title, link = link)

    companion object ShareTextProvider {
        fun getShareText(context: Context) : String {
            return context.getString(R.string.invite_friends_share_text)
        }
    }
}
