/*
 * Sends live-stream log lines as UDP datagrams to a fixed remote host. logLiveStream builds a
 * LogMessage from the current account, and log writes it to Logcat and pushes its text into the
 * messages subject. In init, each subject is subscribed on the IO scheduler: every string is
 * wrapped in a Result and, on success, sent to LOG_PORT or STREAM_PORT through sendUdp, with send
 * failures swallowed.
 */
package selsatia.logging

import android.util.Log
import app.account.AccountApi
import app.logging.LiveStreamLogger
import core.kernel.Result
import rx.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import rx.subjects.PublishSubject
import rx.subjects.Subject
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

class SelsatiaLogger(val accountRepository: AccountApi) : LiveStreamLogger {

    companion object {
        const val SELSATIA_IP = "logs6.papertrailapp.com"
        const val LOG_PORT = 44912
        const val STREAM_PORT = 23574
        private fun toLogResult(value: String): Result<BasicError, String> = Result.Success(value)
        private fun toLogError(throwable: Throwable): Result<BasicError, String> =
                Result.Failure(BasicError())
        private fun handleLogResult(logger: SelsatiaLogger, result: Result<BasicError, String>) {
            // The second lambda receives the success string; a Failure reaches the first lambda
            // and is dropped.
            result.fold({ }, { t ->
                try {
                    sendToSelsatia(logger, t, LOG_PORT)
                } catch (e: Throwable) {
                    // failures while sending logs are ignored
                }
            })
        }
        private fun toStreamResult(value: String): Result<BasicError, String> = Result.Success(value)
        private fun toStreamError(throwable: Throwable): Result<BasicError, String> =
                Result.Failure(BasicError())
        private fun handleStreamResult(logger: SelsatiaLogger, result: Result<BasicError, String>) {
            result.fold({ }, { t ->
                try {
                    sendToSelsatia(logger, t, STREAM_PORT)
                } catch (e: Throwable) {
                    // failures while sending logs are ignored
                }
            })
        }

        private fun sendToSelsatia(logger: SelsatiaLogger, t: String, port: Int) = logger.sendUdp(t, port)
    }
    override fun logLiveStream(streamId: String?, message: String, forceLog: Boolean) {
        val userId = accountRepository.getCurrentAccount()?.id
        val username = accountRepository.getCurrentAccount()?.displayName
        // The artist flag is true when forceLog is set, otherwise only when a current account
        // exists and reports isAdministratorOrArtist.
        log(LogMessage(userId, username, streamId, message, if (forceLog) true else accountRepository.getCurrentAccount()?.isAdministratorOrArtist() == true))
    }

    fun log(logMessage: LogMessage) {
        Log.d("SelsaTiaLogger", logMessage.toString())
        // toString reads the clock again, so this timestamp can differ from the one written to
        // Logcat.
        messages.onNext(logMessage.toString())
    }

    val messages: Subject<String, String> = PublishSubject.create()
    val streamMessages: Subject<String, String> = PublishSubject.create()

    init {
        // Sending runs on an IO thread, so log does not wait on the network.
        messages.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map { toLogResult(it) }.onErrorReturn { toLogError(it) }.subscribe { handleLogResult(this, it) }
        streamMessages.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map { toStreamResult(it) }.onErrorReturn { toStreamError(it) }.subscribe { handleStreamResult(this, it) }
    }

    fun sendUdp(errorMessage: String, port: Int) {
        // The host name is resolved, and a new socket opened and closed, on every send.
        val ia = InetAddress.getByName(SELSATIA_IP)
        val buffer = errorMessage.toByteArray(Charsets.UTF_8)
        val input = DatagramPacket(buffer, buffer.size, ia, port)
        val sock = DatagramSocket()
        try {
            sock.send(input)
        } catch (e: IOException) {
            Log.d("SelsaTiaLogger", "Error trying to notify selsatia")
        } finally {
            sock.close()
        }
    }
}
