/*
 * Implementers supply a deep-link handler and a navigation handler.
 */
package uk.co.valroro.disciple.core.deeplink

interface DeepLinkNavigation {
    fun deepLinkHandler(): IDeepLinkHandler
    fun navigationHandler(): INavigationHandler
}
