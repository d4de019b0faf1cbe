/*
 * Adds badge labels after a TextView's text and turns each label into a BadgeSpan. appendBadges
 * builds the full string and records where each named badge starts. applyBadgeSpan converts dp and
 * sp to pixels, reads theme colors, sets the span on the shared SpannableString and reassigns the
 * TextView text. A badge with an icon URL is spanned only in the SVG load callback, so its span
 * and text update can come later than the others. If no badge has a name, the TextView text is not
 * changed at all.
 */
package app.author

import android.graphics.Bitmap
import android.graphics.Picture
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView
import app.image.loadSvgCallback
import java.net.URL
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.disciple.core.kernel.model.value.Badge
import ui.style.contextComponent

/**
 * Pairs a badge with its start offset in the final string.
 */
private data class BadgeHolder(val badgeDto: Badge, val start: Int)

fun TextView.applyBadgeSpan(
    text: SpannableString,
    start: Int,
    badge: String,
    bitmap: Bitmap? = null,
    picture: Picture? = null,
    imageHeight: Float = 12f,
    textSize: Float = 12f,
    padding: Float = 5f
) {
    val metrics = context.resources.displayMetrics
    /**
     * Image height and padding are in dp, while the text size is in sp, so it follows the user's
     * font scale.
     */
    val image = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageHeight, metrics)
    val textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics)
    val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, metrics)
    /**
     * By BadgeSpan's parameter order, post_tint becomes the badge fill and post_background the
     * label color.
     */
    val tintColor = context.contextComponent.color("post_tint")
    val bgColor = context.contextComponent.color("post_background")

    text.setSpan(
        BadgeSpan(
            image,
            textSizePx,
            tintColor,
            pad,
            bgColor,
            bitmap,
            picture
        ),
        start,
        start + badge.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    /**
     * Each call reassigns the whole SpannableString, so the view shows every span added to it so
     * far.
     */
    this.text = text
}

fun TextView.appendBadges(
    badges: List<Badge>,
    iconSize: Float = 12f,
    padding: Float = 5f
) {
    // Converting with toString later drops any spans already on the current text.
    val currentText = text
    val spaceText = "  "
    val newText = currentText.toString() + "  "

    val badgesWithPosition = mutableListOf<BadgeHolder>()
    val badgeNames = buildString {
        append(" ") // Leading space before first badge
        // The first badge starts after two spaces and the leading space. Example: "Ann" puts "Pro"
        // at 6, and the next badge at 10. Badges without a name are skipped and do not advance the
        // offset.
        var currentStart = currentText.length + spaceText.length + 1
        badges.forEach { badge ->
            val name = badge.name ?: return@forEach
            append(name)
            append(" ") // Separator
            badgesWithPosition.add(BadgeHolder(badge, currentStart))
            currentStart += name.length + 1 // For space
        }
    }

    val fullText = newText + badgeNames
    val newContent = SpannableString(fullText)

    val bgColor = context.contextComponent.color("post_background")

    badgesWithPosition.forEach { (badge, from) ->
        val iconUrl = badge.getBadgeIconUrl()
        val name = badge.name ?: return@forEach

        if (iconUrl != null) {
            // The callback fills the same newContent that the synchronous branch uses, so spans
            // from late loads add to the earlier ones.
            loadSvgCallback(
                uri = iconUrl,
                context = context,
                bgColor = bgColor
            ) {
                applyBadgeSpan(
                    text = newContent,
                    start = from,
                    badge = name,
                    picture = it,
                    imageHeight = iconSize,
                    textSize = iconSize,
                    padding = padding
                )
            }
        } else {
            applyBadgeSpan(
                text = newContent,
                start = from,
                badge = name,
                imageHeight = iconSize,
                textSize = iconSize,
                padding = padding
            )
        }
    }
}

/**
 * The icon path is resolved against baseUrl using java.net.URL rules. A path beginning with "/"
 * replaces the base path, and an absolute URL is used as is. A malformed baseUrl throws
 * MalformedURLException.
 */
fun Badge.getBadgeIconUrl(baseUrl: String = DiscipleApplication.baseUrl()): String? =
    iconUrl?.original?.let { icon ->
        val originUrl = URL(baseUrl)

        URL(originUrl, icon).toString()
    }

/**
 * The badge helpers above under the object name that views call them by.
 */
object BadgeTextUtils {
    fun appendBadges(textView: TextView, badges: List<Badge>, badgeSize: Float = 12f, padding: Float = 5f) =
        textView.appendBadges(badges, badgeSize, padding)

    fun getBadgeIconUrl(badge: Badge): String? = badge.getBadgeIconUrl()
}
