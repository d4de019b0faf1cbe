/*
 * Opens a link string by classifying it on its scheme prefix and dispatching to the matching
 * Android action. Web pages go through the navigation handler, phone numbers to the dialer, mail
 * links to an email chooser, and every other scheme through the deep-link executor. resolveType
 * has no side effects and can be called alone.
 */
package app.button

import android.content.Intent
import android.net.MailTo
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.deeplink.DeepLinkNavigator
import app.ext.findNavController2
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.DeepLinkHandler
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor

object LinkHandler {

    /**
     * isExternal reaches both the web view and deep-link creation, while useCustomTab only affects
     * web links.
     */
    fun open(url: String, activity: FragmentActivity, deepLinkExecutor: DeepLinkExecutor, isExternal: Boolean, useCustomTab: Boolean) {
        val type = resolveType(url)
        when (type) {
            LinkType.web -> {
                if (useCustomTab) {
                    DefaultNavigationHandler(activity).openWebUrl(url, false, false, isExternal, false, false, "")
                } else {
                    DefaultNavigationHandler(activity).openUri(url)
                }
            }

            LinkType.tel -> {
                // ACTION_DIAL prefills the dialer with the number without placing the call, so no
                // call permission is required.
                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
            }

            LinkType.mail -> {
                // A URL that fails the mailto check is dropped silently, and the rebuilt URI keeps
                // only the recipients from the parsed link.
                if (MailTo.isMailTo(url)) {
                    val mailto = MailTo.parse(url)
                    val uriText = "mailto:" + mailto.to + "?body=" + Uri.encode("")
                    val uri = Uri.parse(uriText)

                    // Create intent to open email app
                    val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
                    activity.startActivity(Intent.createChooser(emailIntent, ""))
                }
            }

            LinkType.deeplink -> {
                // The destination is built first, then navigation runs through a handler bound to
                // this activity's nav controller, leaving the current top screen in place.
                val deepLink = deepLinkExecutor.create(url, isExternal)
                deepLinkExecutor.execute(
                    DeepLinkNavigator(
                        DeepLinkHandler(
                            activity,
                            activity.findNavController2()
                        ), DefaultNavigationHandler(activity)
                    ), closeCurrentTop = false, destination = deepLink
                )
            }
        }
    }

    enum class LinkType {
        web, tel, mail, deeplink
    }

    fun resolveType(url: String?): LinkType {
        val preferredType = LinkType.web
        if (url == null) return preferredType
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            // app scheme
            if (url.startsWith("mailto:")) return LinkType.mail
            if (url.startsWith("tel:")) return LinkType.tel
            return LinkType.deeplink
        }

        return preferredType
    }
}

private fun DefaultNavigationHandler.openWebUrl(url: String, showButtons: Boolean, allowZoom: Boolean, allowSharing: Boolean,
                                                externalLinksInBrowser: Boolean, showLoading: Boolean, shareTitle: String) =
    openWebView(url, showButtons, allowZoom, allowSharing, externalLinksInBrowser, showLoading, shareTitle)

/**
 * closeCurrentTop: the app was not running, so the deep link replaces what is on top.
 */
private fun DeepLinkExecutor.execute(deepLinkNavigation: uk.co.valroro.disciple.core.deeplink.DeepLinkNavigation,
                                     closeCurrentTop: Boolean, destination: uk.co.valroro.disciple.core.deeplink.DeepLinkArguments) =
    execute(deepLinkNavigation, closeCurrentTop, destination)
