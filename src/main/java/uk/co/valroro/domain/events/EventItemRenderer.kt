/*
 * Binds an event's fields onto list-item views: up to N action buttons, the "who is going"
 * sentence with up to two friend avatars, the date badge or cover image, location links, title and
 * time, and the RSVP response chip. Each function takes the event plus the views it writes and
 * sets both text and visibility, so a recycled view holding a previous event's state is fully
 * overwritten. bindEventRsvp is the entry point that calls bindRsvpFriends and bindRsvpResponse,
 * and the location binder must run Linkify before stripLinkUnderline.
 */
package uk.co.valroro.domain.events

import android.graphics.Typeface
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.LeadingMarginSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.timing.TimeDirection
import event.list.RsvpStatus
import ui.style.contextComponent
import ui.style.viewComponent
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.repository.events.model.entity.EventButton
import uk.co.valroro.theme.widget.layout.DMaterialCardView
import ui.widget.EditTextCursor
import ui.widget.bindClick

// region Shared rendering functions

fun bindEventButtons(event: Event2, eventButtons: List<TextView>) {

    // Walks every supplied view rather than every event button, so surplus views are blanked and
    // hidden; event buttons beyond the view count are never shown.
    for (i in 0..(eventButtons.size - 1)) {

        if (i < event.buttons.size) {
            // Each entry of event.buttons must be an EventButton or the cast throws.
            val button = event.buttons[i] as EventButton
            eventButtons[i].text = button.label
            eventButtons[i].visibility = View.VISIBLE
        } else {
            eventButtons[i].text = ""
            eventButtons[i].visibility = View.GONE
        }
    }
}

fun bindRsvpFriends(
    event: Event2,
    friendAvatar1: ImageView,
    friendAvatar2: ImageView,
    friendsAssistants: TextView
) {
    // Avatars start hidden and are shown again only for friends actually found below, so a reused
    // row never keeps a stale avatar.
    friendsAssistants.visibility = View.VISIBLE
    friendAvatar1.visibility = View.GONE
    friendAvatar2.visibility = View.GONE

    var friendShouldGo : Account? = null
    var friendsShouldGo : Account? = null

    // others counts the people not named in the sentence: the user (when going) and up to two
    // friends are subtracted. For example, goingCount 5 with the user going and two friends gives
    // others = 5 - 1 - 2 = 2.
    var others = event.goingCount
    if(event.rsvpStatus == RsvpStatus.going) {
        others--
    }


    // friendsGoing must hold at least friendsGoingCount entries (at most two are read), since
    // indexes 0 and 1 are taken from the count alone.
    if(event.friendsGoingCount == 1)
    {
        others--
        friendShouldGo = event.friendsGoing[0]
    }
    if(event.friendsGoingCount > 1) {
        others -= 2
        friendShouldGo = event.friendsGoing[0]
        friendsShouldGo = event.friendsGoing[1]
    }

    var verb = "are"
    var plural = "s"

    // Grammar follows the total goingCount, not others, so one attendee gives "is" and no plural
    // "s".
    if(event.goingCount == 1) {
        plural = ""
        verb = "is"
    }

    // Sentence parts for texts like "Alice, Bob, you and 3 others are going"
    var atEnd = others.toString()
    var andOthers = " and "
    var nameSeparator = ", "
    var theUser = "you"
    val userSeparator: String
    val remainder: String

    // Each branch picks the joiners for the sentence. Tracing others 2, user going, friends Alice
    // and Bob gives "Alice, Bob, you and 2 others are going"; others 1 gives "Alice, you and 1
    // other are going"; others 0 with the user going gives "Alice, Bob and you are going"; others
    // 0 with the user not going and one friend gives "Alice is going".
    when(others) {
        0 -> {
            if (event.rsvpStatus != RsvpStatus.going) {
                theUser = ""
                nameSeparator = " and "
                andOthers = ""
            }
            remainder = ""
            atEnd = ""
            // with no count left the " and " goes in front of the user instead
            userSeparator = andOthers
            andOthers = ""
            plural = ""
        }
        1 -> {
            remainder = " other"
            plural = ""
            if (event.rsvpStatus == RsvpStatus.going) {
                userSeparator = ", "
            } else {
                theUser = ""
                userSeparator = ""
            }
        }
        else -> {
            remainder = " other"
            if (event.rsvpStatus == RsvpStatus.going) {
                userSeparator = ", "
            } else {
                theUser = ""
                userSeparator = ""
            }
        }
    }

    // This no-friend text is set first and is replaced below when a friend avatar is shown;
    // indents are in pixels because LeadingMarginSpan takes pixels.
    if(event.rsvpStatus == RsvpStatus.going)
    {
        if(event.goingCount == 1)
            friendsAssistants.text = indentText(friendAvatar1.context?.getString(R.string.you_are_going) ?: "", 10)
        if(event.goingCount > 1)
            friendsAssistants.text = indentText("You$andOthers$atEnd$remainder$plural $verb going", 10)
    } else {
        if(event.goingCount == 0)
            friendsAssistants.text = indentText(friendAvatar1.context?.getString(R.string.be_the_first_to_go) ?: "", 10)
        if(event.goingCount >= 1)
            friendsAssistants.text = indentText("${event.goingCount} member$plural $verb going", 10)
    }



    if(event.friendsGoing.isNotEmpty()) {

        val friendOne = friendShouldGo
        if (friendOne != null) {
            friendAvatar1.visibility = View.VISIBLE
            ImageDisplayer.loadImage(
                friendOne.avatar,
                friendAvatar1,
                friendOne.id.toLong(),
                500F
            )

            // Indent of the sentence's first line is the avatar's pixel size plus 10, so the text
            // starts past the first avatar.
            val one = friendAvatar1.resources.getDimensionPixelSize(R.dimen.rsvp_friend_avatar_size) + 10

            friendsAssistants.text = indentText(
                "${friendOne.displayName}$userSeparator$theUser$andOthers$atEnd$remainder$plural $verb going",
                one
            )

            val friendTwo = friendsShouldGo

            if (friendTwo != null) {
                friendAvatar2.visibility = View.VISIBLE
                ImageDisplayer.loadImage(
                    friendTwo.avatar,
                    friendAvatar2,
                    friendTwo.id.toLong(),
                    500F
                )
                // With a second avatar the indent grows by another avatar size minus 18.
                val two = one + (friendAvatar2.resources.getDimensionPixelSize(R.dimen.rsvp_friend_avatar_size) - 18)

                friendsAssistants.text = indentText(
                    "${friendOne.displayName}$nameSeparator${friendTwo.displayName}$userSeparator$theUser$andOthers$atEnd$remainder$plural $verb going",
                    two
                )
            }
        }
    }
}

fun bindEventDate(
    event: Event2,
    eventImage: ImageView,
    eventCardView: DMaterialCardView,
    eventCalendar: View,
    eventDayOfWeek: TextView,
    eventDayOfMonth: TextView,
    eventMonth: TextView
) {
    eventDayOfWeek.text = event.dayOfWeek(false)
    eventDayOfMonth.text = event.dayOfMonth
    eventMonth.text = event.month()

    // A cover image replaces the calendar badge and the card's stroke is turned off; without one
    // the calendar shows with the stroke on.
    if (event.image != null) {
        eventImage.visibility = View.VISIBLE
        eventCardView.setStrokeEnabled(false)
        eventCalendar.visibility = View.GONE
        ImageDisplayer.loadVersions(event.image, eventImage, ImageCropType.PLAIN)
    } else {
        eventImage.visibility = View.GONE
        eventCalendar.visibility = View.VISIBLE
        eventCardView.setStrokeEnabled(true)
    }
}

fun bindEventImage(
    event: Event2,
    eventImage: ImageView,
    onImageClicked: (Event2) -> Unit
) {
    val imageVersion = event.image
    // An image with no versions counts as absent, so the view is hidden and no click handler is
    // bound.
    if (imageVersion != null && imageVersion.versions.isNotEmpty()) {
        eventImage.visibility = View.VISIBLE
        ImageDisplayer.loadVersions(imageVersion, eventImage, ImageCropType.PLAIN)
        eventImage.bindClick {
            onImageClicked(event)
        }
    } else {
        eventImage.visibility = View.GONE
    }
}

fun bindEventLocation(
    event: Event2,
    eventLocation: TextView,
    secondaryView: TextView?,
    showCombined: Boolean
) {
    // Combined mode joins venue and location with ", " only when both are non-empty, e.g. venue ""
    // and location "High St" gives "High St".
    if (showCombined) {
        val locationText = buildString {
            append(event.venue)
            if (event.location.isNotEmpty()) {
                if (isNotEmpty()) {
                    append(", ")
                }
                append(event.location)
            }
        }
        eventLocation.text = locationText
    } else {
        secondaryView?.text = event.venue
        // With no venue, the location moves into the secondary view and the main location view is
        // hidden.
        if (event.venue.isEmpty()) {
            secondaryView?.text = event.location
            eventLocation.visibility = View.GONE
        } else {
            eventLocation.visibility = View.VISIBLE
            eventLocation.text = event.location
        }
    }

    // Link setup runs after the text is final, because Linkify scans the text currently in the
    // view.
    val context = eventLocation.context
    EditTextCursor.setCursorColor(eventLocation, contextComponent(context).getColor("post_tint"))
    eventLocation.movementMethod = LinkMovementMethod.getInstance()
    Linkify.addLinks(eventLocation, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES)
    // Must follow Linkify, since it restyles the URLSpans that Linkify just created.
    stripLinkUnderline(eventLocation)
    secondaryView?.let {
        EditTextCursor.setCursorColor(it, contextComponent(it.context).getColor("post_tint"))
        it.movementMethod = LinkMovementMethod.getInstance()
        Linkify.addLinks(it, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES)
        stripLinkUnderline(it)
    }
}

fun bindEventDetails(
    event: Event2,
    gigeventName: TextView,
    eventDescription: TextView?,
    gigeventDate: TextView,
    gigeventTime: TextView,
    gigeventTimeIc: ImageView,
    useShortDate: Boolean = false
): String {
    // A title that is null or only characters at or below space, control characters included,
    // falls back to the venue; that chosen title is also returned to the caller.
    val itemTitle = (event.title?.takeUnless { it.trim { c -> c <= ' ' }.isEmpty() } ?: event.venue)
    gigeventName.text = itemTitle
    eventDescription?.text = event.description
    gigeventDate.text = "${event.dayOfWeek(useShortDate)} ${event.dayOfMonth} ${event.month(useShortDate)} ${event.year}"

    gigeventTimeIc.visibility = View.VISIBLE

    // Time and its icon show only when a time string exists and showTime is set; otherwise both
    // are hidden.
    if (event.time != "" && event.showTime) {
        gigeventTimeIc.visibility = View.VISIBLE
        gigeventTime.visibility = View.VISIBLE

        gigeventTime.text = event.time
    } else {
        gigeventTimeIc.visibility = View.GONE
        gigeventTime.visibility = View.GONE
    }

    return itemTitle
}

fun bindEventRsvp(
    event: Event2,
    itemEventRsvp: ConstraintLayout,
    friendAvatar1: ImageView,
    friendAvatar2: ImageView,
    friendsAssistants: TextView,
    textResponse: TextView,
    iconResponse: ImageView,
    itemEventRsvpButtons: LinearLayout
) {
    // RSVP UI appears only for enabled RSVP on future events; the buttons row is hidden only in
    // the else branch and left as is in the visible one.
    if (event.rsvpEnabled && event.timeDirection == TimeDirection.FUTURE) {
        itemEventRsvp.visibility = View.VISIBLE

        bindRsvpFriends(event, friendAvatar1, friendAvatar2, friendsAssistants)
        bindRsvpResponse(textResponse, iconResponse, event)
    }
    else {
        itemEventRsvp.visibility = View.GONE
        itemEventRsvpButtons.visibility = View.GONE
    }


}


fun bindRsvpResponse(textResponse: TextView, iconResponse: ImageView, event: Event2) {
    // Defaults to the "respond" label, icon and post_detail tint; each known status below switches
    // to its own label and icon with post_tint.
    textResponse.text = textResponse.context.getString(R.string.respond)
    iconResponse.setImageResource(R.drawable.ic_event_response)

    var colour = viewComponent(textResponse).getColor("post_detail")

    when (event.rsvpStatus) {
        RsvpStatus.going -> {
            colour = viewComponent(textResponse).getColor("post_tint")
            textResponse.text = textResponse.context.getString(R.string.going_button)
            iconResponse.setImageResource(R.drawable.ic_event_going)
        }

        RsvpStatus.not_going -> {
            colour = viewComponent(textResponse).getColor("post_tint")
            textResponse.text = textResponse.context.getString(R.string.not_going_button)
            iconResponse.setImageResource(R.drawable.ic_event_not_going)
        }

        RsvpStatus.interested -> {
            colour = viewComponent(textResponse).getColor("post_tint")
            textResponse.text = textResponse.context.getString(R.string.interested_button)
            iconResponse.setImageResource(R.drawable.ic_event_interested)
        }

        else -> { }
    }

    // The tint applies as a colour filter to the icon only; the text colour is unchanged.
    iconResponse.setColorFilter(colour)
}

fun indentText(paragraph: String?, value: Int): SpannableString {
    val spannableString = SpannableString(paragraph)
    // The margin applies to the first line only (rest margin 0) and the span covers the whole
    // string.
    val leadingMarginSpan = LeadingMarginSpan.Standard(value, 0)
    spannableString.setSpan(leadingMarginSpan, 0, spannableString.length, 0)
    return spannableString
}

fun stripLinkUnderline(textView: TextView) {
    // Works on a copy of the view's text, so the result only shows once reassigned at the end.
    val spannable = SpannableString(textView.text)
    val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
    for (span in spans) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        // The replacement span keeps the same url, so tapping still opens it, but it draws bold
        // with no underline.
        val newSpan = object : URLSpan(span.url) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
        }
        spannable.setSpan(newSpan, start, end, 0)
    }
    textView.text = spannable
}

// endregion
