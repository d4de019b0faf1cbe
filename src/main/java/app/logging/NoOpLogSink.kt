/*
 * Implements every LogSink method with an empty body, so anything logged through it is discarded.
 */
package app.logging

class NoOpLogSink : LogSink {
    override fun error(tag: String, message: String, e: Throwable?) {
    }


    override fun warn(tag: String, message: String) {
    }


    override fun info(tag: String, vararg data: Any?) {
    }


    override fun debug(tag: String, message: String) {
    }


    override fun verbose(tag: String, vararg data: Any?) {
    }
}
