/*
 * A stand-in for Android's job scheduler running a JobIntentService's work on the test device:
 * Robolectric's scheduler keeps the job that JobIntentService.enqueueWork enqueues the work under
 * but drops the work (a JobWorkItem) and never runs it. As a shadow of the work item, this keeps
 * each work's intent as it is made and, when the test lets the device run its jobs (runJobs),
 * creates the service that the intent names and hands it each work in turn (onHandleWork), as
 * JobIntentService's own loop does. A test class takes it through
 * @Config(shadows = [JobSchedulerStandIn::class]).
 */
package stubs.jobs

import android.app.Service
import android.app.job.JobWorkItem
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(JobWorkItem::class)
class JobSchedulerStandIn {
    @RealObject
    private lateinit var work: JobWorkItem

    @Implementation
    protected fun __constructor__(intent: Intent) {
        Shadow.invokeConstructor(JobWorkItem::class.java, work, ClassParameter.from(Intent::class.java, intent))
        synchronized(pending) { pending += intent }
    }

    companion object {
        private val pending = mutableListOf<Intent>()

        /** Runs the work enqueued so far, each on a new instance of the service its intent names; returns the intents run. */
        fun runJobs(): List<Intent> {
            val works = synchronized(pending) { pending.toList().also { pending.clear() } }
            works.forEach { intent ->
                val service = Robolectric.buildService(Class.forName(intent.component!!.className) as Class<out Service>).create().get()
                // Each intent gets a fresh service that is created but never destroyed, and
                // onHandleWork runs at once on the caller's thread, whereas JobIntentService hands
                // queued work to one running instance on a background thread.
                service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
            }
            return works
        }

        /** Nothing stays enqueued from one test to the next. */
        @Resetter
        @JvmStatic
        fun reset() = synchronized(pending) { pending.clear() }
    }
}
