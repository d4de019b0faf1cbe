/*
 * Builds plain-text ACTION_SEND intents and opens them through a chooser titled Share. Most entry
 * points go through shareUrl, which parses the url string and passes it to startShareIntent. There
 * the text becomes the share text, a dash, the URL and then the share_text_append string. Post and
 * link sharing cut the content down to its first sentence with firstSentence, while shareText
 * sends its text with no URL or suffix.
 */
package app.mediapicker

import android.app.Activity
import android.content.Intent
import android.net.Uri

import java.util.regex.Pattern

import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink

class ShareHelper {

  fun startShareIntent(uri: Uri?, title: CharSequence, activity: Activity, shareText: String) {
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.type = "text/plain"
    sendIntent.putExtra(Intent.EXTRA_TITLE, title)
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title)

    val shareTextAppend = activity.getString(R.string.share_text_append)

    // For share text A, uri U and append string S, the text is "A - US", with nothing placed
    // between the URL and S.
    sendIntent.putExtra(Intent.EXTRA_TEXT, "$shareText - $uri$shareTextAppend")

    activity.startActivity(Intent.createChooser(sendIntent, "Share"))
  }

  /**
   * Produces the same text as shareWithAppName, with the name as both the title and the start of
   * the text.
   */
  fun sharePerson(shareUrl: String?, name: CharSequence, activity: Activity) {
    var appName = activity.getString(R.string.app_name)
    shareUrl(shareUrl, name, activity, "$name - Shared from the official $appName app")
  }

  /** Shares a url under its title, saying which app it was shared from. */
  fun shareWithAppName(shareUrl: String?, title: CharSequence, activity: Activity) {
    val appName = activity.getString(R.string.app_name)
    shareUrl(shareUrl, title, activity, "$title - Shared from the official $appName app")
  }

  fun shareUrl(shareUrl: String?, name: CharSequence, activity: Activity, shareText: String) {
    val shareUri = if (shareUrl != null) Uri.parse(shareUrl) else null
    startShareIntent(shareUri, name, activity, shareText)
  }

  /**
   * A missing link url becomes an empty string, which parses to an empty Uri rather than null.
   * Null content shares an empty sentence.
   */
  fun sharePost(post: Post, activity: Activity, shareLink: ShareLink) {
    val shareUrl = shareLink.url

    val name = post.author.displayName

    val shareText = firstSentence(post.content ?: "")

    shareUrl(shareUrl ?: "", name, activity, shareText)
  }

  fun shareText(name: CharSequence, activity: Activity, shareText: String) {
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    sendIntent.type = "text/plain"
    sendIntent.putExtra(Intent.EXTRA_TITLE, name)
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, name)
    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)

    activity.startActivity(Intent.createChooser(sendIntent, "Share"))
  }


  fun shareLinkWithAuthor(authorDisplayName: String, content: String?, activity: Activity, shareLink: ShareLink) {
    // Same path as sharePost, but takes the author name and content directly rather than from a
    // Post.
    shareUrl(shareLink.url ?: "", authorDisplayName, activity, firstSentence(content ?: ""))
  }

  /**
   * Returns everything up to and including the first ., ! or ? that is followed by whitespace or
   * the end of input. So "Hi there. More" gives "Hi there.", while the period in "v1.2" does not
   * end a sentence. Because ^ anchors at the start of the input and . does not cross a line break,
   * text whose first line has no such ending is returned whole.
   */
  fun firstSentence(text: String): String {
    val pattern = Pattern.compile("(^.*?[.!?])(?:\\s|\$)")
    val matcher = pattern.matcher(text)
    // The pattern has one group, so groupCount() is always 1 and a successful find always fills
    // group 1. Both fallbacks return the input unchanged.
    return if (matcher.find() && matcher.groupCount() > 0) {
      matcher.group(1) ?: text
    } else {
      text
    }

  }

}
