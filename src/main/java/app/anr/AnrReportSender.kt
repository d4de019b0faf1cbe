/*
 * Sends stored ANR reports and then starts live detection, at most once per process. start loads
 * the saved report files, keeps the valid ones, sorts them, and posts up to five in one
 * "anr_reports" request. The files are cleared only if the response reports success. After
 * sending, it schedules AnrDetector. Every entry point first checks CrashGuard and sends any
 * throwable to it.
 */
package app.anr

import app.call.Utility
import app.crashguard.CrashGuard
import app.facebook.AppEventsLauncher
import app.facebook.GraphApiResponse
import app.instrument.InstrumentReport
import app.instrument.InstrumentUtils
import com.facebook.GraphRequest
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

object AnrReportSender {
    /**
     * Latches on the first call to start, so later calls skip both sending and scheduling.
     */
    private val started = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun start() {
        if (CrashGuard.isObjectDisabled(
                AnrReportSender::class.java
            )
        ) {
            return
        }
        try {

            // getAndSet makes the check and the latch a single step. @Synchronized also serialises
            // callers.
            if (started.getAndSet(true)) {
                return
            }

            // Stored reports are sent only when auto-logging of app events is enabled, but
            // detection is scheduled either way.
            if (AppEventsLauncher.getAutoLogAppEventsEnabled()) {
                sendReports()
            }
            AnrDetector.schedule()
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, AnrReportSender::class.java)
        }
    }

    @JvmStatic
    fun sendReports() {
        if (CrashGuard.isObjectDisabled(
                AnrReportSender::class.java
            )
        ) {
            return
        }
        try {
            // Under data-processing restriction nothing is loaded or sent, and stored files stay
            // in place.
            if (Utility.isDataProcessingRestricted()) {
                return
            }
            val reportFiles = InstrumentUtils.listAnrReportFiles()
            val reports =
                ArrayList<InstrumentReport>(
                    reportFiles.size
                )
            for (f in reportFiles) {
                reports.add(
                    InstrumentReport.Builder.load(
                        f
                    )
                )
            }
            val validReportsFiltered =
                ArrayList<InstrumentReport>()
            for (report in reports) {
                // Invalid reports are neither sent nor cleared.
                if (report.isValid()) {
                    validReportsFiltered.add(
                        report
                    )
                }
            }
            // The order comes from InstrumentReport's own compareTo, through ReportComparator.
            val validReports: List<InstrumentReport> =
                validReportsFiltered.sortedWith(
                    ReportComparator
                )
            // At most five reports are sent at once
            val validReportJsonArray =
                JSONArray()
            // With seven valid reports, only indices 0 to 4 are added. With none, an empty array
            // is still passed to sendReports.
            for (i in 0 until min(validReports.size, 5)) {
                validReportJsonArray.put(validReports[i])
            }
            InstrumentUtils.sendReports(
                "anr_reports",
                validReportJsonArray,
                object : GraphRequest.Callback {
                    override fun onCompleted(response: GraphApiResponse) {
                        try {
                            if (response.error == null) {
                                val success =
                                    response.jsonObject
                                        ?.getBoolean("success") == true
                                // Needs no request error and a "success" field that is true. A
                                // missing jsonObject counts as failure, and the reports are kept
                                // for a later start.
                                if (success) {
                                    // take(5) on the same sorted list clears exactly the reports
                                    // that were sent.
                                    for (reportFile in validReports.take(5)) {
                                        reportFile.clear()
                                    }
                                }
                            }
                        } catch (_: JSONException) {
                        }
                    }
                })
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, AnrReportSender::class.java)
        }
    }

    private object ReportComparator : Comparator<InstrumentReport> {
        override fun compare(o1: InstrumentReport, o2: InstrumentReport): Int {
            return o1.compareTo(o2)
        }
    }
}
