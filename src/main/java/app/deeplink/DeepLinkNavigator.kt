/*
 * Bundles a deep-link handler and a navigation handler behind DeepLinkNavigation, handing each
 * back unchanged from its accessor. create builds the DeepLinkHandler from the activity and its
 * nav controller, so callers supply only an activity and a DefaultNavigationHandler.
 */
package app.deeplink

import androidx.fragment.app.FragmentActivity
import app.ext.findNavController2
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.DeepLinkHandler
import uk.co.valroro.disciple.core.deeplink.DeepLinkNavigation
import uk.co.valroro.disciple.core.deeplink.IDeepLinkHandler
import uk.co.valroro.disciple.core.deeplink.INavigationHandler

/**
 *  Provides common [IDeepLinkHandler] API
 */
class DeepLinkNavigator(val deepLinkHandler: DeepLinkHandler, val navigationHandler: DefaultNavigationHandler) : DeepLinkNavigation {
    override fun deepLinkHandler(): IDeepLinkHandler = deepLinkHandler

    override fun navigationHandler(): INavigationHandler = navigationHandler

    companion object Factory {
        fun create(activity: FragmentActivity, navigationHandler: DefaultNavigationHandler): DeepLinkNavigation {
            // May be null; DeepLinkHandler then looks the controller up again from the activity on
            // each navigation.
            val navController = activity.findNavController2()
            val deepLinkHandler = DeepLinkHandler(activity, navController)
            return DeepLinkNavigator(deepLinkHandler, navigationHandler)
        }
    }
}
