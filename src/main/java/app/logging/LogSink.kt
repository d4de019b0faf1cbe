package app.logging

/**
 * An interface for loggers used in the app.
 */
interface LogSink {
    /**
     * e defaults to null, so callers may log an error without a throwable.
     */
    fun error(tag: String, message: String, e: Throwable? = null)
    fun warn(tag: String, message: String)
    fun info(tag: String, vararg data: Any?)
    fun debug(tag: String, message: String)
    fun verbose(tag: String, vararg data: Any?)
}
