/*
 * Renders one notification row. Each bind shows the read or unread views by the seen flag, loads
 * the avatar, attaches a click handler and shows the age from formatTime. The handler captures the
 * bound element and a counter local to that bind, so a recycled view gets a fresh handler.
 */
package app.injection2

import android.view.View
import android.widget.ImageView
import app.ui.resources.ViewIds
import org.joda.time.DateTime
import org.joda.time.Duration
import ui.widget.setGone
import app.image.ImageDisplayer
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.ui.VerifiedImageHolder
import xf.ViewClickBinder

class NotificationViewHolder(
    private val root: View
    , val onClick: (NotificationActivity, Int) -> Unit
) : BaseEndlessListViewHolder2<NotificationActivity, Void>(root) {

    override fun bindCustomView(element: NotificationActivity, payload: Void?) {
        super.bindCustomView(element, payload)

        // counts the clicks on the bound item, passed along with each click
        var clickIndex = 0;

        // The dot and text_unread receive seen, and text receives its negation, so the two text
        // views swap as the item is read.
        root.findViewById<DImageView>(ViewIds.dot)
                .setGone(element.seen)

        root.findViewById<DTextView>(ViewIds.text)
                .setGone(!element.seen)

        root.findViewById<DTextView>(ViewIds.text_unread)
                .setGone(element.seen)

        val url = element.imageUrl
        // The nested lookup is cast to a non-null ImageView, so the layout must hold both avatar
        // and avatarImage.
        ImageDisplayer.loadUrl(url, root.findViewById<VerifiedImageHolder>(ViewIds.avatar)
                ?.findViewById<View>(ViewIds.avatarImage) as ImageView, element.userId)

        root.let {
            ViewClickBinder(root, {
                // Post-increment passes 0 on the first click after this bind, then 1, 2 and so on.
                onClick(element, clickIndex++)
            })
        }

        root.findViewById<DTextView>(ViewIds.text).text = element.text
        root.findViewById<DTextView>(ViewIds.text_unread).text = element.text

        root.findViewById<DTextView>(ViewIds.time)
                .text = formatTime(element.happenedAt)
    }

    /**
     * A negative duration for a future date also gives "now". For example, 90 minutes has 1
     * standard hour and gives "1 hour", while 30 hours back within this year gives day and month.
     */
    fun formatTime(date: DateTime): String {
        val duration = Duration(date, DateTime.now())

        if (duration.standardMinutes < 1) return "now"
        if (duration.standardMinutes == 1L) return "1 min"
        if (duration.standardMinutes < 60) return "${duration.standardMinutes} mins"
        if (duration.standardHours == 1L) return "1 hour"
        if (duration.standardHours < 24) return "${duration.standardHours} hours"
        if (date.year != DateTime.now().year) return date.toString("d MMM YYYY")
        if (date.dayOfYear() != DateTime.now().dayOfYear()) return date.toString("d MMM")

        return ""
    }
}
