/*
 * Detects when this app's process is reported as not responding and saves one report for each
 * distinct main-thread stack trace. A single background scheduler runs the check task, and that
 * task gets the ActivityManager from the application context and passes it to checkAnrState.
 * checkAnrState scans the processes in error state and builds and saves a report from the
 * process's short message and the main thread's trace. The last saved trace is kept between runs,
 * so repeated polls during the same hang do not save duplicates.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import app.crashguard.CrashGuard
import app.facebook.AppEventsLauncher
import app.instrument.InstrumentReport
import app.instrument.InstrumentUtils
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Polls the processes in error state and records a report when this app is not responding.
 */
object AnrDetector {
    /**
     * Compared with each error-state process's uid, so that only entries for this app's uid can
     * trigger a report.
     */
    private val uid: Int = Process.myUid()
    private val scheduler =
        Executors.newSingleThreadScheduledExecutor()
    private val checkTask: Runnable
    /**
     * Holds the trace of the last saved report. It is written only from checkAnrState, which the
     * single scheduler thread runs.
     */
    private var lastReportedMessage = ""

    @JvmStatic
    fun checkAnrState(am: ActivityManager?) {
        if (CrashGuard.isObjectDisabled(
                AnrDetector::class.java
            )
        ) {
            return
        }
        try {
            if (am == null) {
                return
            }
            // A null list means no process is in an error state, so nothing is checked.
            val processes =
                am.processesInErrorState ?: return
            for (process in processes) {
                if (process.condition
                    == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && process.uid == uid
                ) {
                    // The trace comes from this process's main looper thread, not from the
                    // error-state entry.
                    val mainThread = Looper.getMainLooper().thread
                    val trace =
                        InstrumentUtils.getStackTrace(
                            mainThread
                        )
                    // Only a new main-thread trace is recorded
                    if (trace != lastReportedMessage) {
                        if (InstrumentUtils.isReportableThread(
                                mainThread
                            )
                        ) {
                            // Set before save, so a trace whose save throws is still treated as
                            // already reported and is not retried on the next poll.
                            lastReportedMessage = trace
                            InstrumentReport.Builder.build(
                                process.shortMsg,
                                trace
                            ).save()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, AnrDetector::class.java)
        }
    }

    @JvmStatic
    fun schedule() {
        if (CrashGuard.isObjectDisabled(
                AnrDetector::class.java
            )
        ) {
            return
        }
        try {
            // Starts at once and then runs every 500 ms. If the main thread stays blocked with one
            // unchanged trace across, say, four polls, only the first poll saves a report.
            scheduler.scheduleAtFixedRate(
                checkTask,
                0,
                500,
                TimeUnit.MILLISECONDS
            )
        } catch (t: Throwable) {
            CrashGuard.handleThrowable(t, AnrDetector::class.java)
        }
    }

    private object AnrCheckTask : Runnable {
        override fun run() {
            if (CrashGuard.isObjectDisabled(this)) {
                return
            }
            try {
                val am = AppEventsLauncher.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                checkAnrState(am)
            } catch (_: Exception) {
            } catch (t: Throwable) {
                CrashGuard.handleThrowable(t, this)
            }
        }
    }

    init {
        checkTask =
            AnrCheckTask
    }
}
