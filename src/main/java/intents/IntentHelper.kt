/*
 * Groups stateless Android helpers for link handling and external apps. It checks storage and
 * camera permissions, compares URL hosts to tell whether a link leaves the site, and starts email,
 * dial, browser and file-picker intents. It also reads a page's canonical link from HTML. Each
 * launcher calls startActivity or startActivityForResult on the Activity it is given.
 */
package intents

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.tabs.ActivityRequest
import org.jsoup.Jsoup
import uk.co.valroro.dadaf.R
import java.net.URI
import java.net.URISyntaxException

/**
 * Helper functions that relate to Android intents.
 */
object IntentHelper {

  /**
   * A check result of 0 means granted. If either permission is missing, both are requested under
   * the WEBVIEW_FILE_LOAD ordinal and false is returned at once, so the answer arrives later in
   * the permission callback.
   */
  fun requestFilePermissions(activity: Activity): Boolean {
    val readGranted = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val cameraGranted = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
    return if (readGranted != 0 || cameraGranted != 0) {
      ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA),  ActivityRequest.WEBVIEW_FILE_LOAD.ordinal)
      false
    } else {
      true
    }
  }

  /**
   * Null input, a URISyntaxException, and a URI with no host part, such as a relative path, all
   * give null.
   */
  fun extractHost(url: String?): String? {
    return try {
      if (url != null) URI(url).host else null
    } catch (e: URISyntaxException) {
      null
    }
  }

  /**
   * With a target host, the link is off-site only when a canonical host exists and differs from
   * it. Without one, && binds before ||, and target is null, so the result is true unless
   * urlString has a host and equals supportUrl exactly.
   */
  fun isOffSiteUrl(targetUrl: String?, urlString: String?, canonicalUrl: String?, supportUrl: String): Boolean {
    val uri = extractHost(urlString)
    val target = extractHost(targetUrl)
    val canonical = extractHost(canonicalUrl)
    when {
      target != null -> return canonical != null && target != canonical
      else -> return ((uri == null) || target != uri && urlString != supportUrl)
    }
  }

  fun sendSupportEmail(activity: Activity, uriString: String) {
    val uri = Uri.parse(uriString)
    val intent = Intent(Intent.ACTION_SENDTO, uri)
    val chooser = Intent.createChooser(intent, activity.resources.getString(R.string.contact_us_subject))
    activity.startActivity(chooser)
  }

  fun dialNumber(activity: Activity, uri: Uri) {
    val dial = Intent(Intent.ACTION_DIAL, uri)
    activity.startActivity(dial)
  }

  fun openUrl(activity: Activity, targetLink: String?) {
    if (targetLink != null) {
      activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(targetLink)))
    }
  }

  /**
   * The initial-intents array is empty, so the chooser lists only handlers for the openable
   * any-type content request. The pick comes back through the activity result under requestCode.
   */
  fun openFileChooser(activity: Activity, allowMultiple: Boolean, requestCode: Int) {
    val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
    contentSelectionIntent.type = "*/*"
    if (allowMultiple) {
      contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }

    val intentArray : Array<Intent> = arrayOf()

    val chooserIntent = Intent(Intent.ACTION_CHOOSER)
    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
    chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser")
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
    activity.startActivityForResult(chooserIntent, requestCode)
  }

  /**
   * Returns the href of a link rel="canonical" in [html] if it exists and is not empty, or null if it does not
   */
  fun findCanonicalUrl(html: String): String? {
    // The base URI is empty and attr reads href as written, so a relative href comes back
    // relative. Only the first canonical link in head is checked.
    val document = Jsoup.parse(html, "")
    val links = document.head().select("link[rel=canonical]")
    if (!links.isEmpty()) {
      val href = links.first().attr("href")
      if (href.isNotEmpty()) return href
    }

    return null
  }
}
