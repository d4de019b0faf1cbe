/*
 * Handles queued work from the facade: event work is written to the database, and cleanup work
 * deletes sent rows. The first event while no batch is scheduled posts a 15-second delayed upload
 * on the main thread; later events join that batch while the shared flag is set. The upload runs
 * on a new thread, reads pending rows into a packet, posts it as JSON and flags the rows as sent
 * when the status is below 400.
 */
package uk.co.valroro.analytics

import app.account.AccountApi
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.JobIntentService
import com.google.gson.Gson
import app.ext.getDiscipleApplication
import app.ext.getVersionCode
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import javax.inject.Inject
import java.io.IOException
import app.logging.Logger2 as Logger
import kotlin.concurrent.thread as async
import uk.co.valroro.disciple.core.repository.app.AppRepository

class AnalyticsService : JobIntentService() {

    private val dbHelper: AnalyticsDbHelper = AnalyticsDbHelper(this)
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Clears the flag before sending, so an event enqueued during the upload schedules the next
     * batch.
     */
    private val task = Runnable {
        Logger.warn("AnalyticsService", "Executing Batch Upload")
        isBatchUploadScheduled = false
        sendEventsInQueue()
    }

    @Inject
    lateinit var appRepository: AppRepository

    @Inject
    lateinit var accountRepository: AccountApi

    override fun onCreate() {
        super.onCreate()

        getDiscipleApplication().appComponent().inject(this)
    }

    override fun onDestroy() {
        // Removes a pending upload and clears the shared flag, so the next enqueue schedules a new
        // batch that includes the events still pending.
        handler.removeCallbacks(task)
        isBatchUploadScheduled = false
        super.onDestroy()
    }

    override fun onHandleWork(intent: Intent) {

        val action = intent.action

        // Read for every action but used only for ACTION_EVENT; a null event is skipped.
        val event = intent.getParcelableExtra<AnalyticsEvent?>(ARG_EVENT)

        if(action == ACTION_EVENT) {
            if (event != null) {
                enqueue(event)
            }
        } else if ( action == ACTION_CLEANUP) {
            dbHelper.cleanSentEvents()
        }
    }

    private fun enqueue(event: AnalyticsEvent) {
        val rowId = dbHelper.addEvent(event)
        if (!isBatchUploadScheduled) {
            Logger.warn("AnalyticsService", "Scheduling new batch upload in 15 secs")
            // task runs on the main looper after BATCH_DELAY_IN_MILLIS, 15000 ms; the network call
            // itself is moved off that thread in sendEventsInQueue.
            handler.postDelayed(task, BATCH_DELAY_IN_MILLIS)
            isBatchUploadScheduled = true
        }

        Logger.warn("AnalyticsService", "AnalyticsService Enqueuing eventID: ${event.getId()}, row: $rowId")
    }

    private fun getEventsToSend(): AnalyticsPacket? {
        val applicationId: String = appRepository.applicationId() ?: ""
        val appVersion = getVersionCode().toString()
        // With no current account, the user id is sent as an empty string.
        val currentId = accountRepository.getCurrentAccount()?.id ?: ""
        val platformVersion = Build.VERSION.RELEASE
        return when {
            // Without an application id no packet is built, no rows are read and the events stay
            // pending.
            applicationId.isEmpty() -> null
            else -> AnalyticsPacket(applicationId, appVersion, "android", currentId, platformVersion, dbHelper.getPendingEvents())
        }
    }

    private fun sendEventsInQueue() {
        async {
            val analyticsUrl = appRepository.analyticsUrl()
            val packet = getEventsToSend()
            // An empty pending list makes no request at all.
            if (packet?.events != null && packet.events.isNotEmpty()) {

                Logger.warn("AnalyticsService", "AnalyticsService Sending events[${packet.events.size}]: ${packet.events}")
                try {
                    val statusCode = sendNetworkData(analyticsUrl, Gson().toJson(packet))
                    // Any status under 400, such as 200 or 204, flags the batch as sent; 4xx and
                    // 5xx leave it pending for the next batch.
                    if (statusCode < 400) {
                        dbHelper.markAllEventsAsSent()
                    }
                } catch (e: IOException) {
                    Logger.warn("AnalyticsService", "AnalyticsService Upload failed, events kept pending: ${e.message}")
                }
            }
        }
    }

    private fun sendNetworkData(url: String, jsonParam: String): Int {
        Logger.warn("AnalyticsService", "AnalyticsService Sending data to server $jsonParam")
        val contentType = MediaType.get("application/json")
        val content = RequestBody.create(contentType, jsonParam)
        val request = Request.Builder().url(url).post(content).build()
        // execute blocks this thread until the response arrives and throws IOException on network
        // failure, which sendEventsInQueue catches.
        return OkHttpClient().newCall(request).execute().code()
    }

    companion object {
        // Shared by all service instances
        private var isBatchUploadScheduled = false

        const val ARG_EVENT = "ARG_EVENT"
        const val ACTION_EVENT = "ACTION_EVENT"
        const val ACTION_CLEANUP = "ACTION_CLEANUP"
        const val JOB_ID = 12
        private const val BATCH_DELAY_IN_MILLIS = 15000L
    }

}
