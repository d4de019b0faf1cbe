/*
 * Turns LogSink calls into single lines for a LiveStreamLogger. Every call sends the mutable tag
 * field as the stream tag, not its tag argument, along with the isArtist given at construction.
 * The tag argument is only prefixed to the message, except in error, which drops it.
 * Logger2.setStreamId sets the field.
 */
package app.logging

import java.io.PrintWriter
import java.io.StringWriter

/**
 * Most functionality deferred to |selsaTiaLogger|.
 */
class SelsaTiaLogger(private val selsaTiaLogger: LiveStreamLogger, val isArtist: Boolean) : LogSink {

    /**
     * Starts as null, and a null tag is forwarded unchanged.
     */
    var tag: String? = null


    override fun error(tag: String, message: String, e: Throwable?) {
        // With no throwable the trace is empty, so a message "failed" goes out as "failed | ".
        val stackTrace =
                if (e != null) {
                    val writer = StringWriter()
                    // The PrintWriter writes the full trace into the StringWriter, which then
                    // yields it as one string.
                    e.printStackTrace(PrintWriter(writer))
                    writer.toString()
                } else ""

        selsaTiaLogger.logLiveStream(tag = this.tag, message = "$message | $stackTrace", isArtist = isArtist)
    }


    override fun warn(tag: String, message: String) {
        selsaTiaLogger.logLiveStream(tag = this.tag, message = "$tag $message", isArtist = isArtist)
    }


    override fun info(tag: String, vararg data: Any?) {
        // A String is kept as is; anything else uses toString, and a null element becomes "null"
        // when joined, so ("a", 3, null) gives "a 3 null".
        val dataStr = data.map {
            when (it) {
                is String -> it
                else -> it?.toString()
            }
        }.joinToString(" ")
        // For example, tag "Net" with data ("up", 2) sends "Net up 2".
        selsaTiaLogger.logLiveStream(tag = this.tag, message = "$tag $dataStr", isArtist = isArtist)
    }


    override fun debug(tag: String, message: String) {
        selsaTiaLogger.logLiveStream(tag = this.tag, message = "$tag $message", isArtist = isArtist)
    }


    override fun verbose(tag: String, vararg data: Any?) {
        // Converts elements as info does; empty data gives an empty string, so the message is the
        // tag followed by a trailing space.
        val dataStr = data.map {
            when (it) {
                is String -> it
                else -> it?.toString()
            }
        }.joinToString(" ")
        selsaTiaLogger.logLiveStream(tag = this.tag, message = "$tag $dataStr", isArtist = isArtist)
    }
}
