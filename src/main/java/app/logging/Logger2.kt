package app.logging

/**
 * Easy access point for all logging.
 */
object Logger2 : LogSink {

    /**
     * Each sink is nullable. Until setLoggers runs, calls aimed at that sink are skipped silently.
     */
    var consoleLogger: LogSink? = null
    var remoteDebugLogger: LogSink? = null
    var liveLogger: LogSink? = null
    var remoteEnabled: Boolean = false


    /**
     * Console output gets the DLOG: prefix on its tag, while remote output keeps the bare tag.
     * Remote output happens only when remoteEnabled is true.
     */
    override fun error(tag: String, message: String, e: Throwable?) {
        consoleLogger?.error(DLOG_PREFIX + tag, message, e)
        if (remoteEnabled) {
            remoteDebugLogger?.error(tag, message, e)
        }
    }


    override fun warn(tag: String, message: String) {
        consoleLogger?.warn(DLOG_PREFIX + tag, message)
        if (remoteEnabled) {
            remoteDebugLogger?.warn(tag, message)
        }
    }


    override fun info(tag: String, vararg data: Any?) {
        consoleLogger?.info(DLOG_PREFIX + tag, *data)
        if (remoteEnabled) {
            remoteDebugLogger?.info(tag, *data)
        }
    }


    override fun debug(tag: String, message: String) {
        consoleLogger?.debug(DLOG_PREFIX + tag, message)
        if (remoteEnabled) {
            remoteDebugLogger?.debug(tag, message)
        }
    }


    override fun verbose(tag: String, vararg data: Any?) {
        consoleLogger?.verbose(DLOG_PREFIX + tag, *data)
        if (remoteEnabled) {
            remoteDebugLogger?.verbose(tag, *data)
        }
    }


    /**
     * Routed like info.
     */
    fun log(tag: String, vararg data: Any?) {
        info(tag, *data)
    }


    /**
     * The live methods ignore remoteEnabled and write to the live sink and the console only.
     */
    fun logLiveWarning(tag: String, message: String) {
        liveLogger?.warn(tag, message)
        consoleLogger?.warn(DLOG_PREFIX + tag, message)
    }


    /**
     * A null message becomes an empty string. The call is then routed exactly like error.
     */
    fun logException(tag: String, th: Throwable) {
        error(tag, th.message ?: "", th)
    }

    /** A failure that a screen met; routed like logException. */
    fun logUiException(tag: String, th: Throwable) = logException(tag, th)

    /** An error message that a screen met; a null message becomes an empty string. */
    fun logUiError(tag: String, message: String?) = error(tag, message ?: "", null)


    /**
     * Both sinks receive this through info, with message and e passed as vararg data.
     */
    fun logLiveError(tag: String, message: String, e: Throwable? = null) {
        liveLogger?.info(tag, message, e)
        consoleLogger?.info(DLOG_PREFIX + tag, message, e)
    }


    fun logLiveDebug(tag: String, message: String) {
        liveLogger?.debug(tag, message)
        consoleLogger?.debug(DLOG_PREFIX + tag, message)
    }


    fun logLiveVerbose(tag: String, vararg data: Any?) {
        liveLogger?.verbose(tag, *data)
        consoleLogger?.verbose(DLOG_PREFIX + tag, *data)
    }


    /** The application's sinks, in setLoggers' order: console, remote debugging, live. */
    fun initialize(debug: LogSink, info: LogSink, error: LogSink) = setLoggers(debug, info, error)

    /** debug, under its short name. */
    fun d(tag: String, message: String) = debug(tag, message)


    fun setLoggers(consoleLogger: LogSink,
                   remoteDebugLogger: LogSink,
                   liveLogger: LogSink
    ) {
        this.consoleLogger = consoleLogger
        this.remoteDebugLogger = remoteDebugLogger
        this.liveLogger = liveLogger
    }


    /**
     * This only takes effect when the live sink is a SelsaTiaLogger. Otherwise the tag is
     * dropped.
     */
    fun setStreamId(tag: String?) {
        if (liveLogger is SelsaTiaLogger) {
            (liveLogger as SelsaTiaLogger).tag = tag
        }
    }

    val DLOG_PREFIX = "DLOG:"
}
