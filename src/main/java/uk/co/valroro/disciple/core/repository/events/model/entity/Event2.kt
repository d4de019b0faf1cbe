/*
 * Combines the loaded event fields with RSVP state that is set afterwards. Most members are
 * aliases that read one of those fields. The date strings format the event time in the device
 * locale on every read.
 */
package uk.co.valroro.disciple.core.repository.events.model.entity

import app.identity.Identifiable
import app.timing.TimeDirection
import event.list.RsvpStatus
import java.util.Locale
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.service.events.dto.EventTypeDto

/**
 * An event as the app shows it. The RSVP fields are filled in after loading, from the RSVP
 * responses; an event whose RSVPs were not loaded has rsvpAvailable set to false.
 */
class Event2(
    override val id: String,
    val location: String,
    val title: String,
    val venue: String,
    val at: DateTime,
    val hasTime: Boolean,
    val description: String,
    val ticketUrl: String,
    val eventType: EventTypeDto,
    val images: List<ImageFromApi>,
    val buttons: List<EventButton>,
    val rsvpable: Boolean
) : Identifiable {

    /**
     * With these defaults an event counts as RSVP-capable and attended by nobody until the RSVP
     * data is set.
     */
    var rsvpAvailable: Boolean = true
    var userRsvp: RsvpStatus? = null
    var goingFriends: List<Account> = emptyList()
    var goingFriendsCount: Int = 0
    var goingUsersCount: Int = 0

    /**
     * An event without a time counts as upcoming until its day is over.
     */
    val timeDirection: TimeDirection
        get() {
            // An untimed event ends at the next midnight in its own zone, so one stored at 09:00
            // runs until 24:00 that day; a timed event ends at its start.
            val end = if (hasTime) at else at.withTimeAtStartOfDay().plusDays(1)
            // A moment exactly equal to now is not after now, so it counts as past.
            return if (end.isAfterNow) TimeDirection.FUTURE else TimeDirection.PAST
        }

    /**
     * Both the event and the loaded RSVP data must allow it.
     */
    val canRsvp: Boolean get() = rsvpable && rsvpAvailable
    val rsvpEnabled: Boolean get() = canRsvp
    val rsvpStatus: RsvpStatus? get() = userRsvp

    val name: String get() = title
    val goingCount: Int get() = goingUsersCount
    val attendeesCount: Int get() = goingUsersCount
    val attendingCount: Int get() = goingUsersCount
    val friendsGoing: List<Account> get() = goingFriends
    val friendsGoingCount: Int get() = goingFriendsCount

    val image: ImageVersions2? get() = images.firstOrNull()?.versions
    val imageVersions: ImageVersions2? get() = image

    val showTime: Boolean get() = hasTime
    /**
     * An untimed event gives an empty string instead of a formatted time.
     */
    val time: String get() = if (hasTime) format("HH:mm") else ""
    val dayOfMonth: String get() = format("d")
    val year: String get() = format("yyyy")

    fun dayOfWeek(short: Boolean): String = format(if (short) "EEE" else "EEEE")

    fun month(short: Boolean = true): String = format(if (short) "MMM" else "MMMM")

    /**
     * Patterns follow Joda-Time, and names such as EEE or MMM come out in the default locale.
     */
    private fun format(pattern: String): String = at.toString(pattern, Locale.getDefault())
}
