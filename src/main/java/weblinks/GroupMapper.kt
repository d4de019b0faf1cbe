/*
 * open passes all five arguments unchanged to LinkHandler.open and returns its result.
 */
package weblinks

import androidx.fragment.app.FragmentActivity
import app.button.LinkHandler
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor

/**
 * ButtonLink is another name for ButtonData; the two are the same type.
 */
typealias ButtonLink = app.button.ButtonData

/**
 * Opens a link from a post: web pages, mail, phone numbers or the app's own deep links.
 */
object GroupMapper {

    /**
     * How a link opens; anything not http(s), mailto or tel is a deep link.
     */
    enum class ChangeListener {
        web, tel, mail, deeplink
    }

    fun open(url: String, activity: FragmentActivity, deepLinkExecutor: DeepLinkExecutor, isExternal: Boolean, useCustomTab: Boolean) =
        LinkHandler.open(url, activity, deepLinkExecutor, isExternal, useCustomTab)
}
