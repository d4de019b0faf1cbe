package app.config

import java.io.InputStream

interface ConfigurationStreamSource {
    /**
     * Each call opens a new stream that the caller must close.
     */
    fun openConfigurationStream(): InputStream
}
