/*
 * Holds one live-stream log entry and renders it as a single text line with a UTC timestamp, user
 * details, an artist marker when isArtist is set, the stream ID and the message.
 */
package selsatia.logging

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class LogMessage(val userId: String?, val username: String?, val streamId: String?, val message: String, val isArtist: Boolean) {

    /**
     * The local clock is read anew on every call and the time is formatted in UTC.
     */
    fun timestamp(): String {
        val mCalendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(mCalendar.time)
    }

    override fun toString(): String {
        // A null userId, username or streamId appears as the text null through the string
        // templates.
        var timeStamp = "<22>1 ${timestamp()}Z android com.example.app - - - build:23040 user_id:$userId username:$username "
        if (isArtist) {
            timeStamp += " (artist), "
        }
        timeStamp += "livestream_id:$streamId message:$message"
        return timeStamp
    }
}
