/*
 * Turns user actions on posts into named analytics events and hands each one, inside an Intent, to
 * AnalyticsService as JobIntentService work. Each event method builds an event, fills post_id and,
 * for feed events, feed_type and feed_key, then goes through sendEvent and startService.
 * startService first checks the analytics URL and the configured application id; if either check
 * fails, the work is logged and dropped, not stored.
 */
package uk.co.valroro.analytics

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.config.ConfigurationRepository
import app.logging.Logger2 as Logger
import uk.co.valroro.disciple.core.repository.app.AppRepository

class AnalyticsEventsFacade(
    private val context: Application,
    private val appRepository: AppRepository,
    private val configurationService: ConfigurationRepository
) {

    fun postDetailActionButton(postId: String) {
        context.sendEvent(
            AnalyticsEvent("post-detail-action-button-click").also {
                it.getAttributes()["post_id"] = postId
            }
        )
    }

    fun postDetailView(postId: String) {
        context.sendEvent(
            AnalyticsEvent("post-detail-view").also {
                it.getAttributes()["post_id"] = postId
            }
        )
    }

    fun postFeedActionButton(postId: String, feedType: FeedType, feedKey: String) {
        context.sendEvent(
            AnalyticsEvent("post-feed-action-button-click").also {
                it.getAttributes()["post_id"] = postId
                // The enum constant name is sent, for example "group" for FeedType.group.
                it.getAttributes()["feed_type"] = feedType.name
                it.getAttributes()["feed_key"] = feedKey
            }
        )
    }

    fun postFeedView(postId: String, feedType: FeedType, feedKey: String) {
        context.sendEvent(
            AnalyticsEvent("post-feed-view").also {
                it.getAttributes()["post_id"] = postId
                it.getAttributes()["feed_type"] = feedType.name
                it.getAttributes()["feed_key"] = feedKey
            }
        )
    }

    /**
     * Uses the context passed in, not the Application held by the facade, and asks the service to
     * delete events already flagged as sent.
     */
    fun sendCleanupMessage(context: Context) {
        val intent = Intent(context, AnalyticsService::class.java)
        intent.action = AnalyticsService.ACTION_CLEANUP
        startService(context, intent)
    }

    private fun Context.sendEvent(event: AnalyticsEvent) {
        val intent = Intent(this, AnalyticsService::class.java)
        intent.putExtra(AnalyticsService.ARG_EVENT, event)
        intent.action = AnalyticsService.ACTION_EVENT
        startService(this, intent)
    }

    private fun startService(context: Context, intent: Intent) {
        val analyticsUrlValid = appRepository.isAnalyticsUrlValid()
        val hasApplicationId = configurationService.loadJsonConfiguration().applicationId.isNullOrEmpty().not()
        if (analyticsUrlValid && hasApplicationId) {
            // All work uses the same job id, so requests join one queue of AnalyticsService work
            // and are handled one at a time in onHandleWork.
            JobIntentService.enqueueWork(context, AnalyticsService::class.java, AnalyticsService.JOB_ID, intent)
        } else {
            Logger.warn("AnalyticsEvent", "AnalyticsService Disabled: $intent")
        }
    }

    private companion object
}
