/*
 * Builder style: shareUrl stores the link and returns the instance, and share opens the tweet
 * intent page with that link.
 */
package app.share.twitter

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Shares a link as a tweet: opens Twitter's tweet page, in its app or the browser, with the link filled in. */
class TwitterShare(private val activity: Activity) {

    private var url: String? = null

    fun shareUrl(url: String?): TwitterShare {
        this.url = url
        return this
    }

    fun share() {
        // A null url becomes an empty url parameter, and appendQueryParameter encodes the link.
        val tweet = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
            .appendQueryParameter("url", url.orEmpty())
            .build()
        activity.startActivity(Intent(Intent.ACTION_VIEW, tweet))
    }
}
