/*
 * Follows one analytics event from a user action to the server. Opening a post's comments records
 * a post-detail-view, and JobSchedulerStandIn.runJobs runs the work that was scheduled. Moving the
 * main looper forward lets the batch go out, and the test then reads the event from the server's
 * tracked events.
 */
package uk.co.valroro.domain.post

import android.os.Looper
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.jobs.JobSchedulerStandIn
import stubs.server.addPost
import stubs.server.trackedEvents
import uk.co.valroro.activity.AppTest
import uk.co.valroro.analytics.AnalyticsService
import uk.co.valroro.dadaf.R
import java.time.Duration

/**
 * Analytics: a post's comments, opened from the home wall, record its detail view, which
 * AnalyticsService sends in its next batch to the configuration's analytics address (the stand-in
 * server's). The device runs the service's work through its job scheduler (JobSchedulerStandIn).
 */
@Config(shadows = [JobSchedulerStandIn::class])
class AnalyticsTest : AppTest() {
    @Test
    fun openingAPostsCommentsSendsItsDetailView() {
        val post = server.addPost(server.owner, "artist", "A new song is out")
        val main = openMainScreen()
        assertTrue(showWhen(main) { it.contains("A new song is out") })
        // Tapping the post body opens its comments, which records the detail view.
        tap(main.findViewById(R.id.wall_paragraph_widget)!!)
        assertTrue(showWhen(main) { main.findViewById<EditText>(R.id.add_comment_comment_text) != null })

        // Runs the jobs scheduled so far and returns their intents. The only work expected is the
        // analytics service.
        val works = JobSchedulerStandIn.runJobs()
        assertTrue(works.all { it.component?.className == AnalyticsService::class.java.name })
        // The service sends what it holds 15 seconds after the first event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // The send happens in the background, so waitFor polls until the event arrives.
        assertTrue(waitFor { server.trackedEvents.any { it.name == "post-detail-view" } })
        val view = server.trackedEvents.first { it.name == "post-detail-view" }
        // The event carries the post id as a string attribute and the signed-in owner as its user.
        assertEquals(mapOf("post_id" to post.id.toString()), view.attributes)
        assertEquals(server.owner.id.toString(), view.userId)
    }
}
