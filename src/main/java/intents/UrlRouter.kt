package intents

import android.net.MailTo
import android.net.Uri

/**
 * Helper class for identifying the type of a URL and routing it to the appropriate launcher.
 */
class UrlRouter {

  /**
   * Text placed in the body of every routed mailto link; it is empty unless set by the caller.
   */
  var mailBody: String = ""

  /**
   * Check if a URL string is a standard web URL. In this case we mean http and https, all other types
   * require a native app handler to launch.
   */
  fun isWebUrl(url: String): Boolean {
    return url.startsWith("http:") || url.startsWith("https:")
  }

  /**
   * Route a URL string. [Listener] will be called if the URL type is matched
   *
   * @return true if the url is successfully routed, otherwise false.
   */
  @Suppress("DEPRECATION")
  fun routeUrl(url: String, listener: Listener): Boolean {
    // The mailto link is rebuilt from the parsed recipient only, so the original body and any
    // other fields are replaced by mailBody, which is URI-encoded.
    if (url.startsWith("mailto") && MailTo.isMailTo(url)) {
      listener.onMailto("mailto:" + MailTo.parse(url).to + "?body=" + Uri.encode(mailBody))
      return true
    } else if (url.startsWith("tel:")) {
      val uri = Uri.parse(url)
      listener.onTel(uri)
      return true
    }

    return false
  }

  interface Listener {
    fun onMailto(mailto: String)

    fun onTel(uri: Uri)
  }
}
